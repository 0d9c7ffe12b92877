// Stand-in for the Google sign-in screen (declare it in the manifest). No sign-in service is rebuilt here:
// on its own it answers RESULT_CANCELED. A signed-in account comes back as RESULT_OK with the extras
// com.facebook.FacebookActivity.EXTRA_NAME / EXTRA_EMAIL / EXTRA_PHOTO_URL / EXTRA_ID; tests build that Intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
