// Stand-in for GoogleSignInClient: the sign-in Intent opens GoogleSignInActivity. The stand-in keeps no
// signed-in state, so signOut has nothing to clear.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, GoogleSignInActivity.class);
    }

    public void signOut() {
    }
}
