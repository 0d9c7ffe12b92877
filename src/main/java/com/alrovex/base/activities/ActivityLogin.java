/*
 * Signs a user in by email and password, through a Facebook or Google account, or as a guest, and
 * can request a password reset through an embedded WebView. Both social logins pass through
 * LoadProfileImageTask, which fills the shared firstName, lastName and emailId fields, stores the
 * downloaded profile photo as Base64 and then sends a sign-up request; email logins send a sign-in
 * request instead. Both requests are answered in onServiceResponse, keyed by EventType, which
 * saves the user to shared preferences and the profile table and then routes onward using the
 * From_Where extra read in onCreate. Messages appear in a sliding banner whose close behaviour
 * depends on errorMessageType, and isLoginButtonClick blocks back navigation while a Facebook
 * login is in progress.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.database.ProfileTableHandler;
import com.alrovex.base.dto.UserSignInResponse;
import com.alrovex.base.dto.UserSignUpResponse;
import com.alrovex.base.webservices.UserSignInRequest;
import com.alrovex.base.webservices.UserSignUpRequest;
import com.alrovex.hotel.activities.ActivityHotelBookingDetail;
import com.alrovex.hotel.activities.HotelBaseMainActivity;
import com.alrovex.utils.GlobalUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pk.flywithus.R;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 **/
public class ActivityLogin extends HotelBaseMainActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to startActivityForResult for the Google sign-in intent;
     * onActivityResult sends only results with this code to handleSignInResult.
     */
    private static final int G_RC_SIGN_IN = 0;

    private EditText edtEmail;
    private EditText edtPassword;
    private WebView web;
    private ProgressDialog progressDialog;
    /**
     * These three fields are filled by LoadProfileImageTask's constructor for Facebook and Google
     * logins and read again when the sign-up reply arrives, so they carry one social login across
     * the asynchronous request.
     */
    private String firstName = null;
    private String lastName = null;
    private String emailId = null;
    /**
     * Value of the From_Where extra. When it is null a successful login just goes back; otherwise
     * startCorrespondingActivity chooses the next screen from it.
     */
    private String fromWhere = null;

    private GoogleSignInClient mGoogleSignInClient;

    private View rootLayoutView;
    /**
     * Last EditText given an inline error by showEditTextErrorMsg, kept so that error can be
     * cleared when another field is flagged.
     */
    private EditText editPreviouslyUsed;

    /**
     * Generated in callForUserSignUp and written to the profile table by
     * saveUserDetailsToDatabase(String) after the sign-up reply.
     */
    String temporaryPassword;
    /**
     * Read by dismissError once the banner hides. Only "hide_and_dismiss" also finishes the
     * activity; "only_hide" and "hide_only" both leave it open.
     */
    private String errorMessageType;

    /**
     * Set by a Facebook login click. While true, onBackPressed does nothing unless a banner is
     * showing, and the Facebook profile callback is allowed to start the image task.
     */
    private Boolean isLoginButtonClick = false;
    private CallbackManager callbackManager;

    /**
     * Language setting compared against "En" and "Ar" throughout; any other value matches no
     * branch, so those texts and layouts are left unset.
     */
    private String langCode;
    /**
     * Loaded only for "En"; otherwise it stays null and every setTypeface call below receives
     * null.
     */
    private Typeface custom_font_regular;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window features and flags come before any setContentView, because
        // requestWindowFeature must be called before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        langCode = FlyWithUsSharedPreference.getLanguage(ActivityLogin.this);
        if(langCode.equals("En")){
            setContentView(R.layout.activity_app_login);
            custom_font_regular = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidSans-Regular.ttf");
        }

        // From_Where is read before any button can be used, because every login path consults it
        // when it finishes.
        Intent intent = getIntent();
        if (intent != null) {
            fromWhere = intent.getStringExtra("From_Where");
        }
        initializeViews();

        // On API 19 and below the EditText backgrounds are removed and the separate emailView and
        // passwordView views are shown in their place.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            edtEmail.setBackground(null);
            findViewById(R.id.emailView).setVisibility(View.VISIBLE);
            edtPassword.setBackground(null);
            findViewById(R.id.passwordView).setVisibility(View.VISIBLE);
        }

        web = (WebView) findViewById(R.id.webview01);
        // The custom client catches the password-reset status page. JavaScript is enabled for the
        // pages this WebView loads.
        web.setWebViewClient(new myWebClient());
        web.getSettings().setJavaScriptEnabled(true);

        // The options also request the email, which LoadProfileImageTask needs before it can send
        // the sign-up request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        mGoogleSignInClient = GoogleSignIn.getClient(ActivityLogin.this, gso);
        // The callback manager receives Facebook login results forwarded from onActivityResult.
        // The callback registered here then runs on success, cancel or error.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // Asks the Graph API for the current user's profile. The reply arrives in
                // onCompleted after executeAsync below.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // getString throws JSONException for a missing field, so a reply
                            // without an email ends in the catch and starts no image task.
                            String email = object.getString("email");
                            String id = object.getString("id");
                            String name = object.getString("name");
                            // The picture address is built from the id alone, so no separate
                            // picture field is requested.
                            String imgUrl = "https://graph.facebook.com/" + id + "/picture?type=large";

                            // Goes on only when the login came from this screen's button;
                            // LoadProfileImageTask then turns it into a sign-up request.
                            if (isLoginButtonClick) {
                                new LoadProfileImageTask(email, name).execute(imgUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The fields parameter limits the reply to id, name and email, the three values
                // read in onCompleted.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();

                // The tracker only logs when the current token becomes null; the local variable is
                // not used further.
                @SuppressWarnings("unused")
                AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                        if (currentAccessToken == null) {
                            Log.d("LogOut is Called...", ">>");
                        }
                    }
                };
            }

            @Override
            public void onCancel() {
                // Clearing the flag on cancel, and likewise on error below, lets the back button
                // work again.
                isLoginButtonClick = false;
                Log.e("onCancel()...", "onCancel() is called");
            }

            @Override
            public void onError(FacebookException exception) {
                isLoginButtonClick = false;
                Log.e("onError()...", exception + "");

            }
        });

        //<--------handle click on back arrow button------------>
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //method to handle login with facebook click
    public void onLoginWithFacebookClick(View v) {
        // Without a network the banner is shown and no login starts; the flag is not changed.
        if (!GlobalUtil.isNetworkAvailable(ActivityLogin.this)) {
            hideProgress();
            errorMessageType = "only_hide";
            if (langCode.equals("En")) {
                showErrorMessage(getResources().getString(R.string.network_text_error));
            } else if (langCode.equals("Ar")) {
                showErrorMessage(getResources().getString(R.string.network_text_error_ar));
            }

        } else {
            // If the package check fails, the store page is opened instead and the login does not
            // start.
            if (appInstalledOrNot()) {
                isLoginButtonClick = true;
                // An existing Facebook session is logged out first, so a fresh login and a fresh
                // callback follow.
                if (Profile.getCurrentProfile() != null) {
                    Log.d("Already Loged in..", ">>");
                    LoginManager.getInstance().logOut();
                }
                // The result comes back through onActivityResult, which hands it to
                // callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(ActivityLogin.this, Arrays.asList("user_photos", "email", "public_profile"));
            }
        }
    }

    // Here we check that the app is installed or not
    private boolean appInstalledOrNot() {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        // Only the NameNotFoundException thrown by getPackageInfo is used here; it marks the
        // package as not installed and opens the store.
        try {
            //The constant used for facebook app is "com.facebook.katana"
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
            launchMarket(ActivityLogin.this);
        }
        return app_installed;
    }

    //If app is not installed take it from android market
    public static void launchMarket(Context mContext) {
        // The market URI opens the store listing for the same package that appInstalledOrNot
        // checks.
        Uri uri = Uri.parse("market://details?id=com.facebook.katana");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(myIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first. The Google branch below then
        // handles only G_RC_SIGN_IN.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == G_RC_SIGN_IN) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(googleSignInResult);
        }
    }

    public void onLoginWithGooglePlusClick(View v) {
        //check network
        if (!GlobalUtil.isNetworkAvailable(ActivityLogin.this)) {
            hideProgress();
            errorMessageType = "only_hide";
            showErrorMessage("network issue. ensure your internet connection is working fine.");
        } else {
            signInWithGplus();
        }
    }

    /**
     * On success the display name, email and optional photo URL go to LoadProfileImageTask, which
     * downloads the photo and then runs the sign-up. A missing account or an unsuccessful result
     * only shows the banner.
     */
    private void handleSignInResult(GoogleSignInResult result) {

        if (result.isSuccess()) {
            GoogleSignInAccount googleSignInAccount = result.getSignInAccount();
            if (googleSignInAccount != null) {
                // Signed in successfully, show authenticated UI.

                String userName = googleSignInAccount.getDisplayName();
                String profilePhotoUri;
                if (googleSignInAccount.getPhotoUrl() != null) {
                    profilePhotoUri = googleSignInAccount.getPhotoUrl().toString();
                } else {
                    profilePhotoUri = null;
                }
                String emailId = googleSignInAccount.getEmail();
                // A null photo URL makes doInBackground return null, so the profile image
                // preference is cleared rather than set.
                new LoadProfileImageTask(emailId, userName).execute(profilePhotoUri);
            } else {
                errorMessageType = "only_hide";
                showErrorMessage(getResources().getString(R.string.google_account_error_text));
            }

        } else {
            // A failed or cancelled Google sign-in lands here with a fixed English message.
            errorMessageType = "only_hide";
            // Signed out, show unauthenticated UI.
            showErrorMessage("Login failed.");
        }
    }

    private void signInWithGplus() {

        // The result returns through onActivityResult with request code G_RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, G_RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@Nullable ConnectionResult connectionResult) {
    }

    /**
     * Looks up the login views and applies the shared font. rootLayoutView is the anchor later
     * passed to showProgress.
     */
    private void initializeViews() {
        edtEmail = (EditText) findViewById(R.id.loginEmailId);
        edtEmail.setTypeface(custom_font_regular);
        edtPassword = (EditText) findViewById(R.id.loginPassword);
        edtPassword.setTypeface(custom_font_regular);

        TextView txtHaveAccount = (TextView)findViewById(R.id.txtHaveAccount);
        txtHaveAccount.setTypeface(custom_font_regular);

        TextView txtTermsConditions = (TextView)findViewById(R.id.textView4);
        txtTermsConditions.setTypeface(custom_font_regular);

        TextView txtLoginFb = (TextView)findViewById(R.id.txtLoginFb);
        txtLoginFb.setTypeface(custom_font_regular);

        TextView txtOr = (TextView)findViewById(R.id.txtOr);
        txtOr.setTypeface(custom_font_regular);

        TextView txtForgot = (TextView)findViewById(R.id.textView);
        txtForgot.setTypeface(custom_font_regular);

        TextView txtLogIn = (TextView)findViewById(R.id.txtLogIn);
        txtLogIn.setTypeface(custom_font_regular);

        TextView txtLogInAsGuest = (TextView)findViewById(R.id.txtLogInAsGuest);
        txtLogInAsGuest.setTypeface(custom_font_regular);

        rootLayoutView = findViewById(R.id.rootParentLayout);
    }

    public void onForgotPasswordClick(View v) {
        showForgotPasswordDialog();
    }

    /**
     * Dialog that asks for the reset email. It closes only through its own buttons, because
     * touch-outside and back cancellation are turned off below.
     */
    private void showForgotPasswordDialog() {
        final Dialog dialog;
        dialog = new Dialog(ActivityLogin.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(langCode.equals("En")){
            dialog.setContentView(R.layout.login_with_facebook_email_dialog_layout);}
        else if(langCode.equals("Ar")) {
            dialog.setContentView(R.layout.login_with_facebook_email_dialog_layout_ar);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView txt = (TextView) dialog.findViewById(R.id.textView1);
        if(langCode.equals("En")){
            txt.setText(getResources().getString(R.string.l_valid_email_message));
        }else if(langCode.equals("Ar")){
            txt.setText(getResources().getString(R.string.l_valid_email_message_ar));
        }

        final EditText email = (EditText) dialog.findViewById(R.id.email_edit_text);
        email.setTypeface(custom_font_regular);
        final TextView submitButton = (TextView) dialog.findViewById(R.id.submit_button);
        submitButton.setTypeface(custom_font_regular);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.cabcel_button);
        cancelButton.setTypeface(custom_font_regular);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            // An email that GlobalUtil.isNull rejects keeps the dialog open and sends nothing.
            // Otherwise the dialog closes and the trimmed email is sent.
            if (!GlobalUtil.isNull(email.getText().toString())) {

                dialog.cancel();
                // call web service for Forgot Password.
                callWebServiceForGetForgotPassword(email.getText().toString().trim());
            }
            }
        });

        //When click on cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                }
        );
        dialog.show();
    }

    // Loads the forgot password page for the given email in the web view.
    private void callWebServiceForGetForgotPassword(String emailId) {
        // The WebView is shown while loading; myWebClient hides it again when the server redirects
        // to the status page.
        web.setVisibility(View.VISIBLE);
        // Uri.encode escapes the email, so characters such as + or & cannot break the query
        // string.
        String url = "https://travel-portal.example/SendAppAlerts.aspx?Type=FGTPWD&EMAILID=" + Uri.encode(emailId);

        web.loadUrl(url);
    }

    // This method is called by webViewClient when reset password is response send.
    // as response contain a short URL then function splits that URL to return the result.
    public void getUrlParameters(String uri) {

        // Takes the text after the first '='. For example, "x=true" splits into ["x", "true"] and
        // gives "true".
        String[] parts = uri.split(Pattern.quote("="));
        String result = parts[1].trim();

        // "true", in any case, shows the password-sent message; any other value shows the
        // l_email_existance_message text. Both set "hide_only", which only hides the banner.
        if (result.equalsIgnoreCase("true")) {
            if (langCode.equals("En")) {
                errorMessageType = "hide_only";
                showErrorMessage(getResources().getString(R.string.l_password_send_message));
            }else if(langCode.equals("Ar")){
                errorMessageType = "hide_only";
                showErrorMessage(getResources().getString(R.string.l_password_send_message_ar));
            }
        } else {
            if (langCode.equals("En")) {
                errorMessageType = "hide_only";
                showErrorMessage(getResources().getString(R.string.l_email_existance_message));
            }else if(langCode.equals("Ar")) {
                errorMessageType = "hide_only";
                showErrorMessage(getResources().getString(R.string.l_email_existance_message_ar));
            }
        }
    }

    //method to convert Bitmap to String.
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT also inserts
        // line breaks into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Final step shared by Facebook and Google logins: it generates a temporary password and sends
     * a sign-up request, whose reply is handled in the USER_SIGNUP branch of onServiceResponse.
     */
    private void callForUserSignUp(String emailId, String firstName, String lastName) {
        String countryName;
        String countryCode;

        // When offline, the progress shown by LoadProfileImageTask.onPreExecute is hidden here and
        // no request is sent.
        if (!GlobalUtil.isNetworkAvailable(ActivityLogin.this)) {
            hideProgress();
            errorMessageType = "only_hide";
            if (langCode.equals("En")) {
                showErrorMessage(getResources().getString(R.string.network_text_error));
            }
            else if(langCode.equals("Ar")){
                showErrorMessage(getResources().getString(R.string.network_text_error_ar));
            }
        } else {

            // Country name and code come from preferences and are sent with the sign-up;
            // saveUserDetailsToDatabase(String) reads them again for the profile row.
            countryName = FlyWithUsSharedPreference.getCountryName(this);
            countryCode = FlyWithUsSharedPreference.getCountryCode(this);

            // Kept in the field so saveUserDetailsToDatabase(String) can store the same password
            // once the sign-up succeeds.
            temporaryPassword = GlobalUtil.get8DigitGuid();

            UserSignUpRequest userSignUpRequest = new UserSignUpRequest(this, mNetworkHandler, emailId, "", firstName, lastName, "", temporaryPassword, "",countryName, countryCode);
            userSignUpRequest.start();
        }
    }

    // To handle click on login button
    public void onLoginInClick(View v) {

        hideKeyboard();

        if (!GlobalUtil.isNetworkAvailable(ActivityLogin.this)) {
            errorMessageType = "only_hide";
            if (langCode.equals("En")) {
                showErrorMessage(getResources().getString(R.string.network_text_error));
            }
            else if(langCode.equals("Ar")){
                showErrorMessage(getResources().getString(R.string.network_text_error_ar));
            }
        } else {
            String emailId = edtEmail.getText().toString().trim();
            String password = edtPassword.getText().toString().trim();

            // Both fields must be non-empty after trimming. Otherwise only the first empty one,
            // email before password, gets an inline error.
            if (!GlobalUtil.isNull(emailId) && !GlobalUtil.isNull(password)) {
                callWebServiceForSignIn(emailId, password);
            } else {
                if (GlobalUtil.isNull(emailId)) {
                    if (langCode.equals("En")) {
                        showEditTextErrorMsg(edtEmail, getResources().getString(R.string.l_user_email_message));
                    }else if(langCode.equals("Ar")) {
                        showEditTextErrorMsg(edtEmail, getResources().getString(R.string.l_user_email_message_ar));
                    }
                } else if (GlobalUtil.isNull(password)) {
                    if (langCode.equals("En")) {
                        showEditTextErrorMsg(edtPassword, getResources().getString(R.string.l_user_password_message));
                    } else if(langCode.equals("Ar")){
                        showEditTextErrorMsg(edtPassword, getResources().getString(R.string.l_user_password_message_ar));
                    }
                }
            }
        }
    }

    private void callWebServiceForSignIn(String emailId, String password) {
        // The format check reads the field text as typed, not the trimmed emailId argument.
        if (!GlobalUtil.isValidEmail(edtEmail.getText().toString())) {
            errorMessageType = "only_hide";
            if (langCode.equals("En")) {
                showErrorMessage("Please enter valid Email");
            } else if(langCode.equals("Ar")){
                showErrorMessage("برجاء ادخال ايميل صالح.");
            }
        } else {
            if (langCode.equals("En")) {
                // The progress is registered under USER_SIGNIN, the same event type the reply is
                // matched on.
                showProgress(rootLayoutView, EventType.USER_SIGNIN, getResources().getString(R.string.l_sign_in_message), langCode);
            } else if(langCode.equals("Ar")){
                showProgress(rootLayoutView, EventType.USER_SIGNIN, getResources().getString(R.string.l_sign_in_message_ar), langCode);
            }
            // The reply is handled in the USER_SIGNIN branch of onServiceResponse, which reads the
            // email and password fields again rather than these arguments.
            UserSignInRequest userSignInRequest = new UserSignInRequest(ActivityLogin.this, mNetworkHandler, emailId, password);
            userSignInRequest.start();
        }
    }

    /**
     * Handles the replies to both requests, told apart by msg.arg1: USER_SIGNUP after a Facebook
     * or Google login, and USER_SIGNIN after an email login. A success saves the user to
     * preferences and the profile table and then routes by fromWhere; a null msg.obj is treated as
     * a failed login.
     */
    @Override
    public void onServiceResponse(Message msg) {
        if(msg.arg1 == EventType.USER_SIGNUP){
            hideProgress();
            // The Google client is signed out after every sign-up reply, whichever social login
            // started it.
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut();
            }
            // Reset here so the onBackPressed calls below are not blocked.
            isLoginButtonClick = false;

            if (msg.obj != null) {
                if (msg.obj instanceof UserSignUpResponse) {
                    UserSignUpResponse mUserSignUpResponse = (UserSignUpResponse) msg.obj;
                    String queryStatus = mUserSignUpResponse.getQueryStatus();

                    // A query status of "0" shows the l_email_exist_message text and nothing is
                    // saved. Any other value is stored as the user's client id.
                    if (queryStatus.equalsIgnoreCase("0")) {
                        if (langCode.equals("En")) {
                            Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_email_exist_message), Toast.LENGTH_SHORT).show();
                        }else if(langCode.equals("Ar")){
                            Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_email_exist_message_ar), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        if (langCode.equals("En")) {
                            Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_successful_login_message), Toast.LENGTH_SHORT).show();
                        }else if(langCode.equals("Ar")){
                            Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_successful_login_message_ar), Toast.LENGTH_SHORT).show();
                        }
                        // store Data on preference.
                        FlyWithUsSharedPreference.setUserClientId(queryStatus,ActivityLogin.this);
                        // firstName, lastName and emailId here are the fields filled by
                        // LoadProfileImageTask, not values from the reply.
                        FlyWithUsSharedPreference.setUserProfileName(firstName + " " + lastName,ActivityLogin.this);
                        FlyWithUsSharedPreference.setUserEmailId(emailId,ActivityLogin.this);
                        FlyWithUsSharedPreference.setUserMobileNumber(null,ActivityLogin.this);
                        FlyWithUsSharedPreference.setLoginType("Using_Account",ActivityLogin.this);
                        // Writes the profile row with the generated temporary password and the
                        // profile image that onPostExecute already stored.
                        saveUserDetailsToDatabase(queryStatus);

                        // With no From_Where the login simply goes back.
                        if (fromWhere != null) {
                            startCorrespondingActivity();
                        } else {
                            onBackPressed();
                        }
                    }
                }

            } else {
                // A null reply also clears the profile image saved by LoadProfileImageTask.
                FlyWithUsSharedPreference.setUserProfileImageString(null,this);
                if (langCode.equals("En")) {
                    Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_login_fail_message), Toast.LENGTH_SHORT).show();
                }else if(langCode.equals("Ar")){
                    Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_login_fail_message_ar), Toast.LENGTH_SHORT).show();
                }

            }
        }else if(msg.arg1 == EventType.USER_SIGNIN){
            // User Sign In Request Service Response.

            if (msg.obj != null) {
                // Any other object type in msg.obj is ignored.
                if (msg.obj instanceof UserSignInResponse) {

                    UserSignInResponse mUserSignInResponse = (UserSignInResponse) msg.obj;

                    HashMap<String, String> loginDetail = mUserSignInResponse.getLoginDetails();

                    // The login counts as successful only when the details map has a ClientID key;
                    // otherwise the wrong-email-or-password banner is shown.
                    if ((loginDetail != null) && loginDetail.containsKey("ClientID")) {

                        Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_successful_login_message), Toast.LENGTH_SHORT).show();
                        // store Data on preference.
                        FlyWithUsSharedPreference.setUserClientId(loginDetail.get("ClientID"),ActivityLogin.this);
                        // The email is taken from the field, trimmed, not from the reply.
                        FlyWithUsSharedPreference.setUserEmailId(edtEmail.getText().toString().trim(),ActivityLogin.this);
                        FlyWithUsSharedPreference.setUserProfileName(loginDetail.get("ClientName"),ActivityLogin.this);
                        FlyWithUsSharedPreference.setLoginType("Using_Account",ActivityLogin.this);

                        // Also sets the mobile number and profile image preferences from the same
                        // map.
                        saveUserDetailsToDatabase(loginDetail);

                        if (fromWhere != null) {
                            startCorrespondingActivity();
                        } else {
                            onBackPressed();
                        }
                    } else {
                        errorMessageType = "only_hide";
                        if (langCode.equals("En")) {
                            showErrorMessage(getResources().getString(R.string.l_wrong_email_or_pass_message));
                        }else if(langCode.equals("Ar")){
                            showErrorMessage(getResources().getString(R.string.l_wrong_email_or_pass_message_ar));
                        }

                    }
                }
            } else {
                errorMessageType = "only_hide";
                if (langCode.equals("En")) {
                    showErrorMessage(getResources().getString(R.string.l_login_fail_message));
                }else if(langCode.equals("Ar")){
                    showErrorMessage(getResources().getString(R.string.l_login_fail_message_ar));
                }
            }
        }
    }

    @Override
    public void onNetworkErrorResponse(String errMsg, int errCode) {
        // Any network error ends the progress and releases the back-button block before the
        // message is shown.
        hideProgress();
        isLoginButtonClick = false;
        Toast.makeText(ActivityLogin.this, errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Profile row for a social sign-up. Names and email come from the fields set by
     * LoadProfileImageTask, the password is temporaryPassword and the image is the Base64 string
     * saved in preferences. Values a social login does not supply are empty, and Dial_Code is "0".
     */
    private void saveUserDetailsToDatabase(String clientId) {
        ProfileTableHandler tableHandler = new ProfileTableHandler(ActivityLogin.this);

        tableHandler.delete();
        tableHandler.openDatabaseToWrite();

        HashMap<String, String> profileDataMap = new HashMap<>();

        profileDataMap.put("Title", "");
        profileDataMap.put("First_Name", firstName);
        profileDataMap.put("Last_Name", lastName);
        profileDataMap.put("Email_Id", emailId);
        profileDataMap.put("Mobile_No", "");
        profileDataMap.put("Password", temporaryPassword);
        profileDataMap.put("Address", "");
        profileDataMap.put("Zip_Code", "");
        profileDataMap.put("City", "");
        profileDataMap.put("Country", FlyWithUsSharedPreference.getCountryName(ActivityLogin.this));
        profileDataMap.put("Country_Code", FlyWithUsSharedPreference.getCountryCode(ActivityLogin.this));
        profileDataMap.put("User_Id", clientId);
        profileDataMap.put("Profile_Image", FlyWithUsSharedPreference.getUserProfileImageString(ActivityLogin.this));
        profileDataMap.put("Dial_Code", String.valueOf(0));

        tableHandler.insert(profileDataMap);
    }

    /**
     * Profile row for an email sign-in, built from the server's login details. ClientName is split
     * on single spaces into title, first name and last name.
     */
    private void saveUserDetailsToDatabase(HashMap<String, String> loginDetail) {
        ProfileTableHandler tableHandler = new ProfileTableHandler(ActivityLogin.this);

        tableHandler.delete();
        tableHandler.openDatabaseToWrite();

        HashMap<String, String> profileDataMap = new HashMap<>();
        String clientName = loginDetail.get("ClientName");
        // Splitting on a single space means two spaces in a row produce an empty word, which
        // counts toward the length.
        String[] names = clientName.split(" ");

        // Three or more words: a leading Mr, Mrs or Miss becomes the title. "Mr A B" gives title
        // Mr, first A, last B, and "Mrs A B C" gives first "A B", last C. Without a title, "A B C"
        // gives first "A B", last C. Further words are dropped.
        if (names.length >= 3) {
            if (names[0].contentEquals("Mr") || names[0].contentEquals("Mrs") || names[0].contentEquals("Miss")) {
                profileDataMap.put("Title", names[0]);
                if (names.length >= 4) {
                    profileDataMap.put("First_Name", names[1] + " " + names[2]);
                    profileDataMap.put("Last_Name", names[3]);
                } else {
                    profileDataMap.put("First_Name", names[1]);
                    profileDataMap.put("Last_Name", names[2]);
                }

            } else {
                profileDataMap.put("Title", "");
                profileDataMap.put("First_Name", names[0] + " " + names[1]);
                profileDataMap.put("Last_Name", names[2]);
            }
        } else if (names.length == 2) {
            if (names[0].contentEquals("Mr") || names[0].contentEquals("Mrs") || names[0].contentEquals("Miss")) {
                profileDataMap.put("Title", names[0]);
                profileDataMap.put("First_Name", names[1]);
                profileDataMap.put("Last_Name", "");
            } else {
                profileDataMap.put("Title", "");
                profileDataMap.put("First_Name", names[0]);
                profileDataMap.put("Last_Name", names[1]);
            }
        }


        // The part before the first '/' of MobileNo becomes Dial_Code, so "12/3456" gives "12"; a
        // value without '/' is used whole. A missing or empty number clears the mobile preference.
        if ((loginDetail.get("MobileNo") != null) && (!loginDetail.get("MobileNo").equals(""))) {
            profileDataMap.put("Dial_Code", loginDetail.get("MobileNo").split("/")[0]);
            FlyWithUsSharedPreference.setUserMobileNumber(loginDetail.get("MobileNo"),ActivityLogin.this);
        }else {
            profileDataMap.put("Dial_Code", "");
            FlyWithUsSharedPreference.setUserMobileNumber(null,ActivityLogin.this);
        }


        profileDataMap.put("Email_Id", loginDetail.get("ClientEmail"));
        profileDataMap.put("Mobile_No", loginDetail.get("MobileNo"));
        // The stored password is the one typed in this screen, trimmed.
        profileDataMap.put("Password", edtPassword.getText().toString().trim());
        profileDataMap.put("Address", loginDetail.get("ClientAddress"));
        profileDataMap.put("Zip_Code", loginDetail.get("ZipCode"));
        profileDataMap.put("City", loginDetail.get("City"));
        profileDataMap.put("Country", loginDetail.get("Country"));
        profileDataMap.put("Country_Code", loginDetail.get("CountryCode"));
        profileDataMap.put("User_Id", loginDetail.get("ClientID"));
        profileDataMap.put("Profile_Image", loginDetail.get("ProfileImage"));

        tableHandler.insert(profileDataMap);

        // An empty or missing ProfileImage clears the preference, so no image from an earlier user
        // remains.
        String profileImage = loginDetail.get("ProfileImage");
        if(profileImage != null && (!profileImage.equals(""))){
            FlyWithUsSharedPreference.setUserProfileImageString(profileImage,ActivityLogin.this);
        }else{
            FlyWithUsSharedPreference.setUserProfileImageString(null,ActivityLogin.this);
        }

    }

    /**
     * Chooses the screen after a successful login; callers call it only when fromWhere is
     * non-null. The first two names match ignoring case, "ActivityAppHome" must match exactly, and
     * any other value just goes back.
     */
    private void startCorrespondingActivity() {
        if (fromWhere.equalsIgnoreCase("ActivityHotelAvailableRoomType")) {
            Intent i = new Intent(ActivityLogin.this, ActivityHotelBookingDetail.class);
            startActivityForHotelBooking(i);
        } else if (fromWhere.equalsIgnoreCase("Booking_History")) {
            Intent i = new Intent(ActivityLogin.this, ActivityBookingHistoryList.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if(fromWhere.equals("ActivityAppHome")){
            Intent mIntent = new Intent(ActivityLogin.this, ActivityAppHome.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityAppHome to the top and closes the
            // activities above it.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();
        }else {
            onBackPressed();
        }
    }

    /**
     * Copies the room and booking details this screen received into the next intent, then starts
     * it and finishes this screen. room_index defaults to -1 when it is absent.
     */
    private void startActivityForHotelBooking(Intent i) {

        Intent intent = getIntent();
        if (intent != null) {
            i.putExtra("star_rating", intent.getStringExtra("star_rating"));
            i.putExtra("hotel_name", intent.getStringExtra("hotel_name"));
            i.putExtra("roomType", intent.getStringExtra("roomType"));
            i.putExtra("totalPrice", intent.getStringExtra("totalPrice"));
            i.putExtra("hotel_desc", intent.getStringExtra("hotel_desc"));
            i.putExtra("room_index", intent.getIntExtra("room_index", -1));
            i.putExtra("grossCurrency", intent.getStringExtra("grossCurrency"));
            i.putExtra("grossROE", intent.getStringExtra("grossROE"));
            i.putExtra("CheckInDate", intent.getStringExtra("CheckInDate"));
            i.putExtra("CheckOutDate", intent.getStringExtra("CheckOutDate"));
            i.putExtra("HotelImageUrl", intent.getStringExtra("HotelImageUrl"));
            i.putExtra("MealType", intent.getStringExtra("MealType"));
            i.putExtra("SavedAmount", intent.getStringExtra("SavedAmount"));
            i.putExtra("SpecialAmount", intent.getStringExtra("SpecialAmount"));
            i.putExtra("PromoCode", intent.getStringExtra("PromoCode"));

            startActivity(i);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    // to handle click on register button
    public void onRegisterButtonClick(View v){
        // Opens ActivityRegister carrying From_Where; with no From_Where extra nothing starts. In
        // the hotel and booking-history cases this screen finishes; for any other origin
        // From_Where is replaced with "ActivityLogin" and this screen stays beneath.
        Intent intent = new Intent(ActivityLogin.this, ActivityRegister.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (fromWhere != null) {
            intent.putExtra("From_Where", fromWhere);

            if (fromWhere.equalsIgnoreCase("ActivityHotelAvailableRoomType")) {

                // Hotel case: the register intent also receives the booking extras, and
                // startActivityForHotelBooking starts it and finishes this screen.
                startActivityForHotelBooking(intent);
            } else if (fromWhere.equalsIgnoreCase("Booking_History")) {

                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
            } else {
                intent.putExtra("From_Where", "ActivityLogin");
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }

    // to handle click on login as guest click
    public void onLoginAsGuestClick(View view){
        // The dialog is skipped once the activity is finishing, so none is attached to a closing
        // window.
        if(!isFinishing()){
            showDialogForLoginAsaGuest();
        }
    }

    private void showDialogForLoginAsaGuest() {
        final Dialog dialog = new Dialog(ActivityLogin.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (langCode.equals("En")) {
            dialog.setContentView(R.layout.app_login_guest_layout);
        } else if (langCode.equals("Ar")) {
            dialog.setContentView(R.layout.app_login_guest_layout_ar);
        }
        TextView txtPleaseSignIn = (TextView)dialog.findViewById(R.id.txtPleaseSignIn);
        txtPleaseSignIn.setTypeface(custom_font_regular);

        final EditText email = (EditText) dialog.findViewById(R.id.email_edit_text);
        email.setTypeface(custom_font_regular);
        final EditText phone = (EditText) dialog.findViewById(R.id.phone_num_edit_text);
        phone.setTypeface(custom_font_regular);
        final EditText name = (EditText) dialog.findViewById(R.id.name_edit_text);
        name.setTypeface(custom_font_regular);

        //to monitor the changes done on Texts
        email.addTextChangedListener(new TextChangedListener());
        // Each watcher hides a visible error banner as soon as the user edits a field.
        phone.addTextChangedListener(new TextChangedListener());
        name.addTextChangedListener(new TextChangedListener());
        // Closing the dialog also hides any banner left on the screen behind it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()  {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (findViewById(R.id.layout_error_msg_for_phone).getVisibility() == View.VISIBLE) {
                    errorMessageType = "only_hide";
                    dismissError(findViewById(R.id.layout_error_msg_for_phone));
                }
            }
        });

        //--------------handle login button click
        final TextView dialogButton = (TextView) dialog.findViewById(R.id.login_guest_button);
        dialogButton.setTypeface(custom_font_regular);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(dialogButton.getWindowToken(), 0);
                }

                // Lengths are checked untrimmed, so a field holding only spaces counts as filled.
                if ((name.getText().toString().length() == 0) || (email.getText().toString().length() == 0) || (phone.getText().toString().length() == 0)) {
                    errorMessageType = "only_hide";
                    if (langCode.equals("En")) {
                        showErrorMessage(getResources().getString(R.string.l_fill_field_message));
                    } else if (langCode.equals("Ar")) {
                        showErrorMessage(getResources().getString(R.string.l_fill_field_message_ar));
                    }
                } else {
                    dialog.dismiss();
                    String userName = null;
                    // Keeps at most the first three words of the trimmed name, so "A B C D" gives
                    // "A B C". A single word gets a trailing space, so "A" becomes "A ".
                    if ((name.getText().toString().trim()).contains(" ")) {
                        String[] tokens = name.getText().toString().trim().split(" ");
                        if (tokens.length >= 3) {
                            userName = tokens[0] + " " + tokens[1] + " " + tokens[2];
                        } else if ((tokens.length == 2)) {
                            userName = tokens[0] + " " + tokens[1];
                        }

                    } else {
                        userName = name.getText().toString().trim() + " ";
                    }
                    // Guest data replaces the stored user: the client id and image are cleared and
                    // the login type is set to "As_Guest". Nothing is written to the profile
                    // table.
                    FlyWithUsSharedPreference.setUserClientId(null,ActivityLogin.this);
                    FlyWithUsSharedPreference.setUserProfileName(userName,ActivityLogin.this);
                    FlyWithUsSharedPreference.setUserEmailId(email.getText().toString().trim(),ActivityLogin.this);
                    FlyWithUsSharedPreference.setUserProfileImageString(null,ActivityLogin.this);
                    FlyWithUsSharedPreference.setUserMobileNumber(phone.getText().toString().trim(),ActivityLogin.this);
                    FlyWithUsSharedPreference.setLoginType("As_Guest",ActivityLogin.this);

                    isLoginButtonClick = false;

                    // Routing matches startCorrespondingActivity, except that "ActivityAppHome"
                    // falls through to going back.
                    if (fromWhere != null) {
                        if (fromWhere.equalsIgnoreCase("ActivityHotelAvailableRoomType")) {

                            Intent i = new Intent(ActivityLogin.this, ActivityHotelBookingDetail.class);
                            startActivityForHotelBooking(i);
                        } else if (fromWhere.equalsIgnoreCase("Booking_History")) {

                            Intent i = new Intent(ActivityLogin.this, ActivityBookingHistoryList.class);
                            startActivity(i);

                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            finish();
                        } else {
                            onBackPressed();
                        }
                    } else {
                        onBackPressed();
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible banner, and only a later back leaves. While
        // isLoginButtonClick is true, a back press with no banner does nothing.
        if (findViewById(R.id.layout_error_msg_for_phone).getVisibility() == View.VISIBLE) {
            dismissError(findViewById(R.id.layout_error_msg_for_phone));
        } else {
            if (!isLoginButtonClick) {
                // A progress dialog still open from the reset page is dismissed before finishing.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // overridePendingTransition follows finish directly, which is when the platform
                // applies the exit animation.
                finish();
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }


        }
    }

    // handle click on back arrow button
    public void onBackArrowClick(View v){
        onBackPressed();
    }

    /**
     * Shows a message in the sliding banner. Tapping its inner view calls dismissError, and what
     * happens then depends on the errorMessageType set before this call.
     */
    public void showErrorMessage(String message) {
        View errorMessageLayout = findViewById(R.id.layout_error_msg_for_phone);
        TextView mTextView = (TextView) errorMessageLayout.findViewById(R.id.error_msg_textview_in_act_pass);
        View mView = errorMessageLayout.findViewById(R.id.error_msg_inner_layout_in_act_passs);

        mTextView.setText(message);
        Animation animFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_down_from_top);

        errorMessageLayout.startAnimation(animFromTop);
        errorMessageLayout.setVisibility(View.VISIBLE);

        mView.setOnClickListener(new DismissErrorMessageListener());
    }

    public void dismissError(final View v) {

        // Hide error message view
        Animation animFromTop = AnimationUtils.loadAnimation(this, R.anim.slide_up_from_bottom);
        findViewById(R.id.layout_error_msg_for_phone).startAnimation(animFromTop);

        // The layout is hidden 500 ms after the slide-up animation starts, and only then is
        // errorMessageType checked.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {

                // GONE takes the banner out of the layout and makes every visibility check in this
                // class read it as not VISIBLE.
                findViewById(R.id.layout_error_msg_for_phone).setVisibility(View.GONE);
                // If requested, close this Activity as well.
                if (errorMessageType.equals("hide_and_dismiss")) {
                    finish();
                    overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                }
            }
        }, 500);
    }

    /**
     * Clears the error on the field flagged last time, so at most one field shows an inline error,
     * then focuses and flags the new field.
     */
    public void showEditTextErrorMsg(EditText who, String errMsg) {
        if (editPreviouslyUsed == null) {
            who.requestFocus();
            who.setError(errMsg);
        } else {
            editPreviouslyUsed.setError(null);
            who.requestFocus();
            who.setError(errMsg);
        }
        editPreviouslyUsed = who;
    }

    //on click listener on ok button
    private class DismissErrorMessageListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismissError(v);
        }
    }

    //when the webview is loaded then runs
    private class myWebClient extends WebViewClient {

        /**
         * Shows a progress dialog when the page starts fetching resources. A dialog is created
         * only while the field is still null, and onPageFinished dismisses it.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (!isFinishing()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ActivityLogin.this);
                    if (langCode.equals("En")) {
                        progressDialog.setMessage("Please wait...");
                    }else if(langCode.equals("Ar")) {
                        progressDialog.setMessage("الرجاء الإنتظار…");
                    }
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Splits off the query at the first '?', so a status address with query x=true gives
            // the address and "x=true". The status page on either scheme ends the reset flow: the
            // WebView steps back and hides, and the query goes to getUrlParameters.
            String[] url_split = url.split(Pattern.quote("?"));
            if (url_split[0].equalsIgnoreCase("http://travel-portal.example/SendAppAlertsStatus.aspx") || url_split[0].equalsIgnoreCase("https://travel-portal.example/SendAppAlertsStatus.aspx")) {
                web.goBack();
                web.setVisibility(View.GONE);

                getUrlParameters(url_split[1]);

                // Returning false lets the WebView go on with the status URL itself. Other URLs
                // are loaded here, and true tells the WebView not to load them a second time.
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //To load the profile images
    @SuppressLint("StaticFieldLeak")
    private class LoadProfileImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Fills the activity's emailId, firstName and lastName from the social account before the
         * task runs. "A B C" gives first "A B" and last C, "A B" gives A and B, and "A" gives A
         * with an empty last name; words after the third are dropped.
         */
        private LoadProfileImageTask(String emailId, String name) {

            ActivityLogin.this.emailId = emailId;

            String[] names = name.split(" ");
            if (names.length >= 3) {
                firstName = names[0] + " " + names[1];
                lastName = names[2];
            } else if (names.length == 2) {
                firstName = names[0];
                lastName = names[1];
            } else if ((names.length == 1)) {
                firstName = names[0];
                lastName = "";
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The sign-up progress is shown only while the activity is not finishing. It is hidden
            // in onServiceResponse or onNetworkErrorResponse, or in onPostExecute when no email is
            // known.
            if(!isFinishing()){
                if(langCode.equals("En")){
                    showProgress(rootLayoutView, EventType.USER_SIGNUP, getResources().getString(R.string.l_sign_in_message), langCode);
                }else if(langCode.equals("Ar")){
                    showProgress(rootLayoutView, EventType.USER_SIGNUP, getResources().getString(R.string.l_sign_in_message_ar), langCode);
                }
            }
        }

        //method to perform background process
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used. A null URL, such as a Google account with no photo,
            // skips the download and yields null.
            String imageUrl = urls[0];

            if (imageUrl != null) {
                try {
                    URL url = new URL(imageUrl);
                    // decodeStream returns null for data it cannot decode. Any exception while
                    // opening or reading the URL is logged and also ends in null.
                    return BitmapFactory.decodeStream(url.openStream());
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The image is stored as Base64 before the sign-up request, so
            // saveUserDetailsToDatabase(String) can read it from preferences later.
            if (bitmap != null) {

                FlyWithUsSharedPreference.setUserProfileImageString(BitMapToString(bitmap),ActivityLogin.this);
            } else {
                FlyWithUsSharedPreference.setUserProfileImageString(null,ActivityLogin.this);
            }

            // Without an email no sign-up is sent. The flag is cleared before onBackPressed so the
            // back is not blocked, and the screen then closes with a failure toast unless a banner
            // is showing.
            if (emailId != null) {
                callForUserSignUp(emailId, firstName, lastName);
            } else {
                hideProgress();
                isLoginButtonClick = false;

                onBackPressed();
                if (langCode.equals("En")) {
                    Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_login_fail_message), Toast.LENGTH_SHORT).show();
                } else if (langCode.equals("Ar")){
                    Toast.makeText(ActivityLogin.this, getResources().getString(R.string.l_login_fail_message_ar), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // To track the change done in Text
    private class TextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Typing in any guest field hides a visible banner without closing the activity,
            // because errorMessageType is set to "only_hide" first.
            if (findViewById(R.id.layout_error_msg_for_phone).getVisibility() == View.VISIBLE) {
                errorMessageType = "only_hide";
                dismissError(findViewById(R.id.layout_error_msg_for_phone));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
