/*
 * Runs a sign-up screen that collects title, names, email, password, dial code, mobile number,
 * city and country, then registers the user by loading a request URL in an off-screen WebView.
 * onSignUpClick first checks the network, then validateBlankField finds the first empty field,
 * then callWebServiceForSignUp checks the email format and sends the request. RegisterUserClient
 * watches for the status page; on success, as in onServiceResponse for a USER_SIGNUP message, the
 * entered details are written to shared preferences and to a freshly cleared profile table, and
 * startCorrespondingActivity routes on the From_Where extra. Title, dial code and country are
 * chosen through a dialog and two child activities whose results arrive in onActivityResult. Most
 * message dialogs appear only when the stored language is En.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.database.ProfileTableHandler;
import com.alrovex.base.dto.UserSignUpResponse;
import com.alrovex.hotel.activities.ActivityHotelBookingDetail;
import com.alrovex.hotel.activities.HotelBaseMainActivity;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Extends the hotel base activity and overrides its onServiceResponse and onNetworkErrorResponse
 * callbacks to handle the sign-up outcome.
 */
public class ActivityRegister extends HotelBaseMainActivity {


    /**
     * Language code from shared preferences. En and Ar choose the layout, the font and the message
     * strings, and several paths read it again before showing a dialog.
     */
    private String langCode;

    private EditText edtFName;

    private EditText edtLName;

    private EditText edtEmail;

    private EditText edtMobile;

    private EditText edtPassword;

    private EditText edtCountryName;

    private EditText edtCityName;

    /**
     * Holds the dial code. It starts as +92, and tapping it opens the dial code picker, whose
     * result replaces the text.
     */
    private EditText txtMobileNumberCode;

    /**
     * Filled from the title selection dialog opened by tapping this field.
     */
    private EditText edtTitle;

    /**
     * Value of the From_Where extra, or null when it is absent. It decides where sign-in and a
     * successful sign-up navigate.
     */
    private String fromWhere = null;
    /**
     * Set by validateBlankField to the first empty field, so that onSignUpClick can focus it and
     * mark it with the error.
     */
    private EditText blankEditText;
    /**
     * Last field that was given an error. The next error clears this one first, so only one field
     * shows an error at a time.
     */
    private EditText editPreviouslyUsed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the title bar and
        // fullscreen flags are set before the layout is chosen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        langCode = FlyWithUsSharedPreference.getLanguage(this);
        // The layout is inflated here only when the language is En. initializeViews and the back
        // button lookup below read views from whatever layout is set.
        if (langCode.equals("En")) {
            setContentView(R.layout.activity_app_signup_with_genx_account);
        }

        Intent intent = getIntent();
        if (intent != null) {
            fromWhere = intent.getStringExtra("From_Where");
        }

        // Runs after the layout and fromWhere are set, because it binds every field and reads
        // preferences through this activity.
        initializeViews();


        View backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initializeViews() {
        Typeface tf;
        // Ar gets an Arabic-script font asset and every other language gets a Latin one. The same
        // Typeface is applied to all fields and labels below.
        if (langCode.equals("Ar")) {
            tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidKufi-Regular.ttf");
        } else {
            tf = Typeface.createFromAsset(getResources().getAssets(), "fonts/DroidSans-Regular.ttf");
        }


        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtTitle.setTypeface(tf);
        edtTitle.setOnClickListener(new OnTitleClickListener());

        edtFName = (EditText) findViewById(R.id.contactInfoFirstName);
        edtFName.setTypeface(tf);
        edtLName = (EditText) findViewById(R.id.contactInfoLastName);
        edtLName.setTypeface(tf);
        edtCityName = (EditText) findViewById(R.id.contactInfoCityName);
        edtCityName.setTypeface(tf);
        edtCountryName = (EditText) findViewById(R.id.contactInfoCountryName);
        edtCountryName.setTypeface(tf);
        // The country name is shown as text, while the country code is kept in the view tag. The
        // tag is what the request sends as coutryID, and it is read later with toString, so it
        // must hold a value.
        edtCountryName.setText(FlyWithUsSharedPreference.getCountryName(this));
        edtCountryName.setTag(FlyWithUsSharedPreference.getCountryCode(this));
        edtCountryName.setOnClickListener(new OnCountryCodeClickListener());

        edtEmail = (EditText) findViewById(R.id.contactInfoEmail);
        edtEmail.setTypeface(tf);
        edtMobile = (EditText) findViewById(R.id.contactInfoMobile);
        edtMobile.setTypeface(tf);

        txtMobileNumberCode = (EditText) findViewById(R.id.edtDialCode);
        txtMobileNumberCode.setTypeface(tf);
        txtMobileNumberCode.setText("+92");
        txtMobileNumberCode.setOnClickListener(new OnDialCodeClickListener());
        edtPassword = (EditText) findViewById(R.id.password);
        edtPassword.setTypeface(tf);

        TextView textView = null;
        textView = (TextView) findViewById(R.id.textViewSkip);
        textView.setTypeface(tf);

        textView = (TextView) findViewById(R.id.textView2);
        textView.setTypeface(tf);
        textView = (TextView) findViewById(R.id.textView4);
        textView.setTypeface(tf);

        textView = (TextView) findViewById(R.id.txtSignUp);
        textView.setTypeface(tf);

        textView = (TextView) findViewById(R.id.txtSignUpWIthAkeed);
        textView.setTypeface(tf);

        // On API 19 and lower the field backgrounds are removed and separate divider views are
        // shown in their place.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            edtFName.setBackground(null);
            findViewById(R.id.firstNameView).setVisibility(View.VISIBLE);

            edtLName.setBackground(null);
            findViewById(R.id.lastNameView).setVisibility(View.VISIBLE);

            edtCityName.setBackground(null);
            findViewById(R.id.cityView).setVisibility(View.VISIBLE);

            edtCountryName.setBackground(null);
            findViewById(R.id.countryView).setVisibility(View.VISIBLE);

            edtEmail.setBackground(null);
            findViewById(R.id.emailView).setVisibility(View.VISIBLE);

            txtMobileNumberCode.setBackground(null);
            edtMobile.setBackground(null);
            findViewById(R.id.mobileView).setVisibility(View.VISIBLE);

            edtPassword.setBackground(null);
            findViewById(R.id.passwordView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A sign-up opened from the login screen simply closes and returns to it. One opened from home
     * replaces itself with a new login screen. Any other non-null From_Where value does nothing,
     * and a null value closes the screen.
     */
    public void onSignInClick(View view) {
        if (fromWhere != null) {
            if (fromWhere.equals("ActivityLogin")) {
                onBackPressed();
            } else if (fromWhere.equals("ActivityAppHome")) {
                Intent intent = new Intent(this, ActivityLogin.class);
                startActivity(intent);
                finish();
            }
        } else {
            onBackPressed();
        }
    }

    public void onSignUpClick(View view) {
        // The network check comes first, so no field validation runs while offline. The offline
        // dialog is shown only in English and only while the activity is alive.
        if (!GlobalUtil.isNetworkAvailable(this)) {
            if (langCode.equals("En") && !isFinishing()) {
                showDialog(getResources().getString(R.string.network_text_error));
            }
            return;
        } else {
            // A non-null message means validateBlankField also set blankEditText to the field it
            // refers to, so the two are used together here.
            String errorMsg = validateBlankField();
            if (errorMsg != null) {
                showEditTextErrorMsg(blankEditText, errorMsg);
            } else {
                callWebServiceForSignUp();
            }


        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void callWebServiceForSignUp() {

        // Language is read again here so that the dialogs below follow the current preference.
        langCode = FlyWithUsSharedPreference.getLanguage(this);

        // Format checking happens only after every field is non-empty. An invalid address stops
        // the request before any WebView is created.
        if (!GlobalUtil.isValidEmail(edtEmail.getText().toString())) {
            if (langCode.equals("En") && !isFinishing()) {
                showDialog(getResources().getString(R.string.l_valid_email_message));
            }
            return;
        }
        // Shows the sign-up progress message. RegisterUserClient calls hideProgress when the
        // status page is reached.
        if (langCode.equals("En") && !isFinishing()) {
            showDialog(getResources().getString(R.string.s_sign_up_message));
        }

        // The WebView is not added to any layout. It only carries the request and reports
        // redirects and errors to RegisterUserClient.
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new RegisterUserClient());


        String nationality = edtCountryName.getText().toString().trim();
        // Uses the code stored in the tag, set either from preferences at start-up or from the
        // country picker result.
        String countryId = edtCountryName.getTag().toString();


        // Each field is trimmed and percent-encoded with Uri.encode. For example, dial code +92
        // and mobile 3001234567 become +92/3001234567 before encoding, so the plus and slash are
        // escaped in MobNumber. Remarks is sent empty.
        String url = "https://booking-service.example/Sendappalerts.aspx?" + "Type=" + "CLNTREG" + "&EmailID="
                + Uri.encode(edtEmail.getText().toString().trim()) + "&password=" + Uri.encode(edtPassword.getText().toString().trim())
                + "&title=" + Uri.encode(edtTitle.getText().toString().trim()) + "&firstname=" + Uri.encode(edtFName.getText().toString().trim())
                + "&lastname=" + Uri.encode(edtLName.getText().toString().trim()) + "&Cityname=" + Uri.encode(edtCityName.getText().toString().trim()) + "&coutryID=" + Uri.encode(countryId)
                + "&Nationality=" + Uri.encode(nationality) + "&MobNumber=" + Uri.encode(txtMobileNumberCode.getText().toString().trim() + "/"
                + edtMobile.getText().toString().trim()) + "&Remarks=";
        webView.loadUrl(url);
    }

    /**
     * Interprets the sign-up reply by watching which page the request redirects to.
     */
    private class RegisterUserClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // String.split takes a regular expression, so the question mark is quoted to split the
            // URL into its path and its query.
            String array[] = url.split(Pattern.quote("?"));
            String urlType = array[0];
            // Matches the status page over either http or https. Case is ignored.
            if (urlType.equalsIgnoreCase("http://booking-service.example/SendAppAlertsStatus.aspx") || urlType.equalsIgnoreCase("https://booking-service.example/SendAppAlertsStatus.aspx")) {
                hideProgress();
                // Takes the text after the first equals sign in the query. For example, a query of
                // Status=true gives the value true.
                array = array[1].split(Pattern.quote("="));
                String param = array[1].trim();
                // Only the text true, in any case, counts as success. That same text is then
                // stored as the user client id. Any other value is reported as an already
                // registered email.
                if (param.equalsIgnoreCase("true")) {
                    FlyWithUsSharedPreference.setUserClientId(param, ActivityRegister.this);
                    FlyWithUsSharedPreference.setUserProfileName(edtTitle.getText().toString().trim() + " " + edtFName.getText().toString().trim()
                            + " " + edtLName.getText().toString().trim(), ActivityRegister.this);
                    FlyWithUsSharedPreference.setUserEmailId(edtEmail.getText().toString().trim(), ActivityRegister.this);
                    FlyWithUsSharedPreference.setUserProfileImageString(null, ActivityRegister.this);
                    FlyWithUsSharedPreference.setUserMobileNumber(edtMobile.getText().toString().trim(), ActivityRegister.this);
                    FlyWithUsSharedPreference.setLoginType("Using_Account", ActivityRegister.this);
                    // The profile row is saved after the preferences are set and before
                    // navigation, because it reads the form fields that are still on screen.
                    saveUserDetailsToDatabase(param);
                    if (fromWhere != null) {
                        startCorrespondingActivity();
                    } else {
                        onBackPressed();
                    }
                } else {
                    if (langCode.equals("En") && !isFinishing()) {
                        showDialog(getResources().getString(R.string.l_email_exist_message));
                    }
                }

                // Returning false lets the WebView load the status page itself, since the outcome
                // has already been handled.
                return false;
            }

            // Any other URL is loaded into the same WebView, and returning true reports the load
            // as handled, so the redirect chain continues until the status page appears.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (langCode.equals("En") && !isFinishing()) {
                showDialog(getResources().getString(R.string.s_sign_up_fail_message));
            }
        }


    }

    @Override
    public void onServiceResponse(Message msg) {
        // Handles only USER_SIGNUP messages. A non-null object of another type is ignored without
        // feedback.
        if (msg.arg1 == EventType.USER_SIGNUP) {
            if (msg.obj != null) {
                if (msg.obj instanceof UserSignUpResponse) {
                    UserSignUpResponse signUpResponse = (UserSignUpResponse) msg.obj;
                    // A query status of 0 means the email already exists. Any other status string
                    // is treated as the new user's id and stored as the client id.
                    if (signUpResponse.getQueryStatus().equalsIgnoreCase("0")) {
                        langCode = FlyWithUsSharedPreference.getLanguage(this);
                        if (langCode.equals("En") && !isFinishing()) {
                            showDialog(getResources().getString(R.string.l_email_exist_message));
                        }

                    } else {
                        // Mirrors the WebView success path: it saves the same preferences and
                        // profile row, then navigates the same way.
                        Toast.makeText(this, "Successfully signUp.", Toast.LENGTH_SHORT).show();
                        FlyWithUsSharedPreference.setUserClientId(signUpResponse.getQueryStatus(), this);
                        FlyWithUsSharedPreference.setUserProfileName(edtTitle.getText().toString().trim() + " " + edtFName.getText().toString().trim()
                                + " " + edtLName.getText().toString().trim(), this);
                        FlyWithUsSharedPreference.setUserEmailId(edtEmail.getText().toString().trim(), this);
                        FlyWithUsSharedPreference.setUserProfileImageString(null, this);
                        FlyWithUsSharedPreference.setUserMobileNumber(edtMobile.getText().toString().trim(), this);
                        FlyWithUsSharedPreference.setLoginType("Using_Account", this);
                        saveUserDetailsToDatabase(signUpResponse.getQueryStatus());
                        if (fromWhere != null) {
                            startCorrespondingActivity();
                        } else {
                            onBackPressed();
                        }
                    }

                }
            } else {
                // A null response object is treated as a failed sign-up.
                langCode = FlyWithUsSharedPreference.getLanguage(ActivityRegister.this);
                if (langCode.equals("En") && !isFinishing()) {
                    showDialog(getResources().getString(R.string.s_sign_up_fail_message));
                }
            }
        }
    }

    /**
     * Deletes the existing profile rows before inserting, so only the newly registered user's
     * details remain.
     */
    private void saveUserDetailsToDatabase(String userId) {
        ProfileTableHandler tableHandler = new ProfileTableHandler(this);
        tableHandler.delete();
        tableHandler.openDatabaseToWrite();
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("Title", edtTitle.getText().toString().trim());
        values.put("First_Name", edtFName.getText().toString().trim());
        values.put("Last_Name", edtLName.getText().toString().trim());
        values.put("Email_Id", edtEmail.getText().toString().trim());
        // The mobile number is stored as dial code, slash, then number. The preference saved
        // earlier keeps only the number.
        values.put("Mobile_No", txtMobileNumberCode.getText().toString().trim() + "/" + edtMobile.getText().toString().trim());
        values.put("Password", edtPassword.getText().toString().trim());
        values.put("Address", "");

        values.put("Zip_Code", "");
        values.put("City", edtCityName.getText().toString().trim());
        values.put("Country", edtCountryName.getText().toString().trim());
        values.put("Country_Code", edtCountryName.getTag().toString());
        values.put("User_Id", userId);
        values.put("Profile_Image", "");
        values.put("Dial_Code", txtMobileNumberCode.getText().toString().trim());


        tableHandler.insert(values);

    }


    /**
     * Callers reach this only when fromWhere is non-null, because a switch on a null String throws
     * NullPointerException.
     */
    private void startCorrespondingActivity() {
        switch (fromWhere) {
            case "ActivityAppHome":
                Intent homeIntent = new Intent(this, ActivityAppHome.class);
                // CLEAR_TOP removes any activities above an existing home instance instead of
                // stacking another copy on top of them.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
                break;
            case "Booking_History":
                Intent historyIntent = new Intent(this, ActivityBookingHistoryList.class);
                historyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(historyIntent);
                finish();
                break;
            case "ActivityHotelAvailableRoomType":
                // Returns to hotel booking and passes along the booking details this screen was
                // started with.
                startActivityForHotelBooking(new Intent(this, ActivityHotelBookingDetail.class));
                break;
            default:
                // Unknown sources simply close the screen.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onNetworkErrorResponse(String errorMessage, int errorCode) {
        // Any progress indicator is cleared before the server's message is shown. This dialog is
        // not limited to English.
        hideProgress();
        if (!isFinishing()) {
            showDialog(errorMessage);
        }
    }

    /**
     * Copies each booking extra from the intent that opened this screen. room_index falls back to
     * -1 when it is absent. If there is no received intent, nothing starts and this screen stays
     * open.
     */
    private void startActivityForHotelBooking(Intent intent) {
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            intent.putExtra("star_rating", receivedIntent.getStringExtra("star_rating"));
            intent.putExtra("hotel_name", receivedIntent.getStringExtra("hotel_name"));
            intent.putExtra("roomType", receivedIntent.getStringExtra("roomType"));
            intent.putExtra("totalPrice", receivedIntent.getStringExtra("totalPrice"));
            intent.putExtra("hotel_desc", receivedIntent.getStringExtra("hotel_desc"));
            intent.putExtra("room_index", receivedIntent.getIntExtra("room_index", -1));
            intent.putExtra("grossCurrency", receivedIntent.getStringExtra("grossCurrency"));
            intent.putExtra("grossROE", receivedIntent.getStringExtra("grossROE"));
            intent.putExtra("CheckInDate", receivedIntent.getStringExtra("CheckInDate"));
            intent.putExtra("CheckOutDate", receivedIntent.getStringExtra("CheckOutDate"));
            intent.putExtra("HotelImageUrl", receivedIntent.getStringExtra("HotelImageUrl"));
            intent.putExtra("MealType", receivedIntent.getStringExtra("MealType"));
            intent.putExtra("SavedAmount", receivedIntent.getStringExtra("SavedAmount"));
            intent.putExtra("SpecialAmount", receivedIntent.getStringExtra("SpecialAmount"));
            intent.putExtra("PromoCode", receivedIntent.getStringExtra("PromoCode"));
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Clears the error on the previously marked field, then focuses and marks the new one, so a
     * corrected field stops showing a stale error.
     */
    public void showEditTextErrorMsg(EditText editText, String errorMsg) {
        if(editPreviouslyUsed==null)
        {
            editText.requestFocus();
            editText.setError(errorMsg);

        }
        else {
            editPreviouslyUsed.setError(null);
            editText.requestFocus();
            editText.setError(errorMsg);
        }
        editPreviouslyUsed=editText;


    }

    /**
     * Checks fields in a fixed order: first name, last name, email, password, dial code, mobile
     * and city. The first empty one wins. Only an exact empty string counts as empty, so a field
     * holding only spaces passes. Title and country are not checked. Returns null when all the
     * checked fields have text.
     */
    private String validateBlankField() {
        String error = null;

        if (edtFName.getText().toString().equals("")) {
            blankEditText = edtFName;
            if (langCode.equals("Ar")) {
                error = getResources().getString(R.string.s_f_name_empty_message_ar);
            } else {
                error = getResources().getString(R.string.s_f_name_empty_message);
            }
        } else if (edtLName.getText().toString().equals("")) {
            blankEditText = edtLName;
            if (langCode.equals("Ar")) {
                error = getResources().getString(R.string.s_l_name_empty_message_ar);
            } else {
                error = getResources().getString(R.string.s_l_name_empty_message);
            }

        } else if (edtEmail.getText().toString().equals("")) {
            blankEditText = edtEmail;
            if (langCode.equals("Ar")) {
                error = getResources().getString(R.string.s_email_empty_message_ar);
            } else {
                error = getResources().getString(R.string.s_email_empty_message);
            }

        } else if (edtPassword.getText().toString().equals("")) {
            blankEditText = edtPassword;
            if (langCode.equals("Ar")) {
                error = getResources().getString(R.string.s_password_empty_message_ar);
            } else {
                error = getResources().getString(R.string.s_password_empty_message);
            }

        } else if (txtMobileNumberCode.getText().toString().equals("")) {
            blankEditText = txtMobileNumberCode;
            if (langCode.equals("Ar")) {
                error = getResources().getString(R.string.s_dial_code_empty_message_ar);
            } else {
                error = getResources().getString(R.string.s_dial_code_empty_message);
            }

        }
        else if(edtMobile.getText().toString().equals("")) {
            blankEditText = edtMobile;
            if (langCode.equals("Ar")) {
                error = getResources().getString(R.string.s_mobile_empty_message_ar);
            } else {
                error = getResources().getString(R.string.s_mobile_empty_message);
            }

        }
        else if(edtCityName.getText().toString().equals("")) {
            blankEditText = edtCityName;
            if (langCode.equals("Ar")) {
                // The city message uses the same resource for both languages.
                error = getResources().getString(R.string.s_city_name_empty_message);
            } else {
                error = getResources().getString(R.string.s_city_name_empty_message);
            }

        }

        return error;
    }

    private class OnDialCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showSelectDialCodeDialog();
        }
    }

    /**
     * Sends the current dial code to the picker. Request code 65 links the result back to this
     * field in onActivityResult.
     */
    private void showSelectDialCodeDialog() {


        String code = txtMobileNumberCode.getText().toString().trim();
        Intent intent = new Intent(this, ActivityDialCode.class);
        intent.putExtra("Title", "Dial Code");
        intent.putExtra("Dial_Code", code);
        startActivityForResult(intent, 65);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);


    }

    private class OnCountryCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showSelectCountryCodeDialog();
        }
    }

    /**
     * Sends the current country code from the tag. Request code 66 routes the picked country back
     * in onActivityResult.
     */
    private void showSelectCountryCodeDialog() {


        String code = edtCountryName.getTag().toString();
        Intent intent = new Intent(this, ActivityCountryAndNationality.class);
        intent.putExtra("FromWhere", "Country");
        intent.putExtra("Title", "Country");
        intent.putExtra("Country_Code", code);
        startActivityForResult(intent, 66);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return without RESULT_OK and leave the fields unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 65) {
                if (data != null) {
                    txtMobileNumberCode.setText(data.getStringExtra("Dial_Code"));
                }
            } else if (requestCode == 66) {
                if (data != null) {
                    // result comes as "countryName/countryCode"
                    String country = data.getStringExtra("Country");
                    // The part before the slash becomes the visible name and the part after it
                    // becomes the tag. For example, Name/Code shows Name and stores Code.
                    String[] array = country.split("/");
                    edtCountryName.setText(array[0]);
                    edtCountryName.setTag(array[1]);
                }
            }
        }
    }


    private class OnTitleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showSelectTitleDialog();
        }
    }

    /**
     * Show dialog for selecting title.
     */
    private void showSelectTitleDialog() {
        // Each of the three options copies its own displayed text into the title field and closes
        // the dialog.
        final Dialog titleDialog = new Dialog(this);
        titleDialog.setContentView(R.layout.select_title_layout);

        TextView textView = (TextView) titleDialog
                .findViewById(R.id.mr_edit_text);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
                TextView textView = (TextView) v;
                edtTitle.setText(textView.getText().toString());
            }
        });

        textView = (TextView) titleDialog.findViewById(R.id.mrs_edit_text);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
                TextView textView = (TextView) v;
                edtTitle.setText(textView.getText().toString());
            }
        });

        textView = (TextView) titleDialog.findViewById(R.id.miss_edit_text);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                titleDialog.dismiss();
                TextView textView = (TextView) v;
                edtTitle.setText(textView.getText().toString());
            }
        });
        titleDialog.show();
    }
    /**
     * Builds a centred, non-cancellable dialog with a 0.75 dim behind it. It can be closed only
     * through the OK view. The title feature is requested before setContentView, as the window
     * requires.
     */
    public void showDialog(String msg) {
        // custom dialog
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().dimAmount = 0.75f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        dialog.show();

        // The message and the OK view are looked up in the dialog's content, which is set before
        // show.
        TextView tvText = (TextView) dialog.findViewById(R.id.tvSubText);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvOk);

        tvText.setText(msg);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
