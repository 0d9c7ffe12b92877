// Stand-in for GoogleApiClient: only its OnConnectionFailedListener interface is used (nothing calls it here).
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
