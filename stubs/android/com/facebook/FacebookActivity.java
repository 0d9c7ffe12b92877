// Stand-in for the Facebook sign-in screen (declare it in the manifest). No sign-in service is rebuilt here:
// on its own it answers RESULT_CANCELED. A signed-in account comes back as RESULT_OK with the extras below,
// which the Google sign-in stand-in (GoogleSignInActivity) returns too; tests build that result Intent.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    /** Account id (String). */
    public static final String EXTRA_ID = "id";
    /** Display name, "First Last" (String). */
    public static final String EXTRA_NAME = "name";
    /** E-mail address (String). */
    public static final String EXTRA_EMAIL = "email";
    /** Photo URL (String). */
    public static final String EXTRA_PHOTO_URL = "photo_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
