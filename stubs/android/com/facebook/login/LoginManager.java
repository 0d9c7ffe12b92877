// Stand-in for LoginManager: starts the stand-in sign-in screen (FacebookActivity) for result and hands its
// result to the registered FacebookCallback: RESULT_OK with an account id = onSuccess, RESULT_OK without
// one = onError, anything else = onCancel. logOut clears the signed-in state.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    /** The request code the sign-in screen is started with. */
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.getStringExtra(FacebookActivity.EXTRA_ID) == null) {
                    callback.onError(new FacebookException("No account in the sign-in result"));
                } else {
                    Profile.setCurrentProfile(new Profile());
                    callback.onSuccess(new LoginResult(new AccessToken(data.getExtras())));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
