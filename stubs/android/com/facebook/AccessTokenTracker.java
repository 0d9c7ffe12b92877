// Stand-in for AccessTokenTracker: the app creates one and never reads it; no token changes are reported.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
