// Stand-in for GoogleSignInApi: reads the sign-in screen's result Intent (the account extras named on
// com.facebook.FacebookActivity). No Intent, or one without id, name or e-mail, is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.facebook.FacebookActivity;

public class GoogleSignInApi {

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || (data.getStringExtra(FacebookActivity.EXTRA_ID) == null
                && data.getStringExtra(FacebookActivity.EXTRA_NAME) == null
                && data.getStringExtra(FacebookActivity.EXTRA_EMAIL) == null)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(FacebookActivity.EXTRA_NAME),
                data.getStringExtra(FacebookActivity.EXTRA_EMAIL), data.getStringExtra(FacebookActivity.EXTRA_PHOTO_URL)));
    }
}
