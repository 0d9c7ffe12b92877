/*
 * Shows the details of one hotel or transfer booking and lets the user open its voucher or cancel
 * it. onCreate copies the booking fields from the map passed in the launching intent, then sends
 * BookingHistoryDetailsRequest; the reply reaches onServiceResponse, which dispatches on msg.arg1
 * and either fills the screen through displayBookingDetail or shows an alert. Cancelling takes two
 * steps: the cancel button loads a special-conditions page for the product in a WebView, and only
 * the continue button sends CancelBookingRequest. A confirmed cancellation finishes the screen
 * with RESULT_OK so the caller can reload its list, while the back button finishes it with
 * RESULT_CANCELED.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.dto.BookingHistoryDetailsResponse;
import com.alrovex.base.dto.CancelBookingResponse;
import com.alrovex.base.webservices.BookingHistoryDetailsRequest;
import com.alrovex.base.webservices.CancelBookingRequest;
import com.alrovex.hotel.activities.HotelBaseMainActivity;
import com.pk.flywithus.R;

import java.util.HashMap;

public class ActivityBookingHistoryDetails extends HotelBaseMainActivity {

    /**
     * preLoaderLayout covers the screen while the conditions page loads in the WebView;
     * rootLayoutView is the view handed to showProgress for both network calls.
     */
    private View rootLayoutView, preLoaderLayout;
    /**
     * Booking fields are copied from the launching intent's map in onCreate and reused by the
     * requests and by displayBookingDetail; langCode chooses between the "Ar" text and layouts and
     * the English ones everywhere in this class.
     */
    private String productId, serviceType, bookingId, reservationId, reservationRef, leadPaxName, grossAmount, langCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it, so the
        // layout is chosen only after the window flags are set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        langCode = FlyWithUsSharedPreference.getLanguage(this);
        // Any language code other than "Ar" falls back to the English layout.
        if (langCode.equals("Ar")) {
            setContentView(R.layout.activity_app_user_booking_detail_ar);
        } else {
            setContentView(R.layout.activity_app_user_booking_detail);
        }

        preLoaderLayout = findViewById(R.id.preloader_layout_view);
        rootLayoutView = findViewById(R.id.rootParentLayout);

        // The on-screen back arrow goes through onBackPressed, so it sets the same RESULT_CANCELED
        // result and plays the same exit animation as the hardware back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The list screen puts the tapped row's map under "BookingMap". ConfirmationNo is kept as
        // bookingId and is only needed for cancellation, while PaxName and GrossAmount are shown
        // directly because the details reply does not supply them here.
        Intent intent = getIntent();
        if (intent != null) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> bookingMap = (HashMap<String, String>)intent.getSerializableExtra("BookingMap");
            serviceType = bookingMap.get("ServiceType");
            productId = bookingMap.get("ProductId");
            bookingId = bookingMap.get("ConfirmationNo");
            reservationRef = bookingMap.get("ReservationRef");
            reservationId = bookingMap.get("ReservationId");
            leadPaxName = bookingMap.get("PaxName");
            grossAmount = bookingMap.get("GrossAmount");
        }

        // The request is sent as soon as the layout exists, and its answer arrives later in
        // onServiceResponse under BOOKING_HISTORY_DETAILS.
        callWebServiceForBookingHistoryDetails();
    }

    public void callWebServiceForBookingHistoryDetails() {

        if (langCode.equals("Ar")) {
            showProgress(rootLayoutView, EventType.BOOKING_HISTORY_DETAILS, "الرجاء الإنتظار…", langCode);
        } else {
            showProgress(rootLayoutView, EventType.BOOKING_HISTORY_DETAILS, "Please wait !!\nLoading your booking details", langCode);
        }

        // The booking is identified to the service by reservationRef, reservationId and
        // serviceType, and mNetworkHandler from the base activity delivers the reply.
        BookingHistoryDetailsRequest request = new BookingHistoryDetailsRequest(this, mNetworkHandler, reservationRef, reservationId, serviceType);
        request.start();

    }

    /**
     * Builds the voucher page address with productId as the booking parameter and opens it in
     * ActivityShowVoucher through the "VoucherUrl" extra.
     */
    public void onVoucherButtonClick(View v){

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("https://bo.travel-portal.example/b2b/");
        sBuilder.append("user/HTS/Hotel_Voucher.aspx?bkn=");
        sBuilder.append(productId);
        sBuilder.append("&IsTrue=True&CompId=HTS&CompName=HTS");

        Intent voucherIntent = new Intent(this, ActivityShowVoucher.class);
        voucherIntent.putExtra("VoucherUrl", sBuilder.toString());
        this.startActivity(voucherIntent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * First cancellation step: it hides the details and buttons, shows the preloader and loads the
     * conditions page. myWebClient.onPageCommitVisible then shows canxLayout and hides the
     * preloader, so nothing is sent to the service until the user presses continue.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void onBookingCancelButtonClick(View v){

        preLoaderLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.buttonLayout).setVisibility(View.GONE);
        findViewById(R.id.scrollView1).setVisibility(View.GONE);

        final String url = "https://bo.travel-portal.example/b2b/" + "user/HTS/special_conditions.aspx?ProductID=" + productId + "&type=H&CompanyId=HTS";

        WebView web = (WebView) findViewById(R.id.webview01);
        // With a WebViewClient set, links open inside this WebView rather than in an external
        // browser.
        web.setWebViewClient(new myWebClient());
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);


    }

    /**
     * Leaves the conditions view without cancelling by restoring the title and the detail views
     * that onBookingCancelButtonClick hid.
     */
    public void onCancelButtonClick(View v){

        TextView titleView = (TextView)findViewById(R.id.txtTitle);
        titleView.setText("Booking Details");

        findViewById(R.id.canxLayout).setVisibility(View.GONE);
        findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
    }

    /**
     * Second cancellation step, reached only after the user accepts the conditions; the reply is
     * handled under CANCEL_BOOKING.
     */
    public void onContinueButtonClick(View v){

        if (langCode.equals("Ar")) {
            showProgress(rootLayoutView, EventType.CANCEL_BOOKING, "الرجاء الإنتظار…", langCode);
        } else {
            showProgress(rootLayoutView, EventType.CANCEL_BOOKING, "Please wait !!\nProcessing your cancel booking request.", langCode);
        }

        // makeRequest builds the payload from the confirmation number, both reservation
        // identifiers and productId.
        CancelBookingRequest request = new CancelBookingRequest(this, "BookingCancellation_Out", mNetworkHandler,
                CancelBookingRequest.makeRequest(this, bookingId, reservationRef, reservationId, productId));
        request.start();

    }

    @Override
    public void onServiceResponse(Message msg) {

        // Replies from both requests come through this one callback, and msg.arg1 tells them apart
        // by their EventType.
        if (msg.arg1 == EventType.CANCEL_BOOKING) {
            if (msg.obj != null) {
                // A non-null reply of an unexpected type shows nothing.
                if (msg.obj instanceof CancelBookingResponse) {
                    CancelBookingResponse responseObject = (CancelBookingResponse) msg.obj;

                    // Only the status "CANCELLED", in any letter case, counts as success. Its
                    // alert uses the "close" tag, so pressing OK finishes with RESULT_OK; any
                    // other status uses "cancel", which leaves the screen open.
                    if (responseObject.getStatus().equalsIgnoreCase("CANCELLED")) {
                        if (langCode.equals("Ar")) {
                            alertDialogBox(getResources().getString(R.string.h_cancel_successful_message_ar), "close");
                        } else {
                            alertDialogBox(getResources().getString(R.string.h_cancel_successful_message), "close");

                        }
                    } else {
                        if (langCode.equals("Ar")) {
                            alertDialogBox(getResources().getString(R.string.h_booking_cancel_fail_message_ar), "cancel");
                        } else {
                            alertDialogBox(getResources().getString(R.string.h_booking_cancel_fail_message), "cancel");
                        }
                    }

                }
            } else {
                if (langCode.equals("Ar")) {
                    alertDialogBox(getResources().getString(R.string.something_wrong_text_ar), "cancel");
                } else {
                    alertDialogBox(getResources().getString(R.string.something_wrong_text), "cancel");
                }
            }
        } else if (msg.arg1 == EventType.BOOKING_HISTORY_DETAILS) {
            if (msg.obj != null) {
                if (msg.obj instanceof BookingHistoryDetailsResponse) {
                    BookingHistoryDetailsResponse responseObject = (BookingHistoryDetailsResponse) msg.obj;

                    // Only the first entry of the booking-details list is shown.
                    if(responseObject.getBookingDetails() != null){
                        displayBookingDetail(responseObject.getBookingDetails().get(0));
                    }else{
                        // The content is hidden before the alert so that an empty screen is not
                        // left visible behind it.
                        findViewById(R.id.rootParentLayout).setVisibility(View.GONE);
                        if (langCode.equals("Ar")) {
                            alertDialogBox(getResources().getString(R.string.something_wrong_text_ar), "cancel");
                        } else {
                            alertDialogBox(getResources().getString(R.string.something_wrong_text), "cancel");
                        }
                    }

                }
            } else {
                if (langCode.equals("Ar")) {
                    alertDialogBox(getResources().getString(R.string.something_wrong_text_ar), "cancel");
                } else {
                    alertDialogBox(getResources().getString(R.string.something_wrong_text), "cancel");
                }
            }
        }

    }

    @Override
    public void onNetworkErrorResponse(String errMsg, int errCode) {
        // Network errors show the caller's message as it is, with no language choice, and keep the
        // screen open.
        alertDialogBox(errMsg, "cancel");
    }

    /**
     * Fills the detail views from the reply map, with the passenger name and gross amount taken
     * from the list map instead. Only serviceType "HTL" (hotel) and "TRF" (transfer), in any
     * letter case, are displayed; any other type shows the generic error alert.
     */
    private void displayBookingDetail(HashMap<String, String> bookingDetailsMap){

        if(serviceType.equalsIgnoreCase("HTL") || serviceType.equalsIgnoreCase("TRF")){
            // An empty lead passenger name hides the whole client row instead of showing a blank
            // label.
            if (leadPaxName.equalsIgnoreCase("")) {
                findViewById(R.id.hotelClientLayout).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.textViewClientName)).setText(leadPaxName);
            }

            // A CityName containing "{" or "?" hides the city row. Otherwise, for example, "Paris"
            // and "France" are shown as "Paris, France".
            if(bookingDetailsMap.get("CityName").contains("{") || bookingDetailsMap.get("CityName").contains("?") ){
                findViewById(R.id.cityNameLayout).setVisibility(View.GONE);
            }else{
                ((TextView) findViewById(R.id.textViewCityName)).setText(String.format("%s, %s",
                        bookingDetailsMap.get("CityName"), bookingDetailsMap.get("CountryName")));
            }

            // Hotels show the name, address, meal, room and nights rows. The room text is
            // formatted as "%s( %s )", so RoomType "Double" with RoomCategory "Deluxe" becomes
            // "Double( Deluxe )". Transfers show the transfer name and duration and hide the
            // address, meal and room rows.
            if(serviceType.equalsIgnoreCase("HTL")){
                findViewById(R.id.hotelNameLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewHotelName)).setText(bookingDetailsMap.get("HotelName"));
                ((TextView) findViewById(R.id.textViewHotelAddress)).setText(bookingDetailsMap.get("Address"));

                // The meal row is hidden for the same "{" or "?" values as the city, and also when
                // MealType is empty.
                if(bookingDetailsMap.get("MealType").contains("{") || bookingDetailsMap.get("MealType").contains("?") || bookingDetailsMap.get("MealType").equals("") ){
                    findViewById(R.id.mealTypeLayout).setVisibility(View.GONE);
                }else{
                    ((TextView) findViewById(R.id.textViewMealType)).setText(bookingDetailsMap.get("MealType"));
                }

                ((TextView) findViewById(R.id.textViewRoomType)).setText(String.format("%s( %s )",
                        bookingDetailsMap.get("RoomType"), bookingDetailsMap.get("RoomCategory")));
                findViewById(R.id.noOfNightLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewNoOfNights)).setText(bookingDetailsMap.get("Duration"));
            }else if(serviceType.equalsIgnoreCase("TRF")){
                findViewById(R.id.transferNameLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewTransferName)).setText(bookingDetailsMap.get("TransferName"));
                findViewById(R.id.addressLayout).setVisibility(View.GONE);
                findViewById(R.id.durationLayout).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.textViewDuration)).setText(bookingDetailsMap.get("Duration"));
                findViewById(R.id.mealTypeLayout).setVisibility(View.GONE);
                findViewById(R.id.roomTypeLayout).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.textViewBookingDate)).setText(bookingDetailsMap.get("BookingDate"));
            ((TextView) findViewById(R.id.textViewCheckInDate)).setText(bookingDetailsMap.get("CheckInDate"));
            ((TextView) findViewById(R.id.textViewPassengers)).setText(String.format("%s Adult, %s Child", bookingDetailsMap.get("AdultCount"), bookingDetailsMap.get("ChildCount")));
            ((TextView) findViewById(R.id.textViewBookingNo)).setText(bookingDetailsMap.get("ReservationRef"));

            // The raw status code is shown followed by a localized label. For example, "HK" in
            // English becomes "HK ( Confirmed )". A code not listed in the switch leaves the label
            // empty, so only the code is shown.
            String bookingStatus = "";
            switch (bookingDetailsMap.get("BookingStatus")){
                case "CL":
                    if(langCode.equalsIgnoreCase("Ar"))
                        bookingStatus = " ( ملغي ) ";
                    else
                        bookingStatus = " ( Cancelled ) ";
                    break;
                case "RQ":
                    if(langCode.equalsIgnoreCase("Ar"))
                        bookingStatus = " ( يحتاج لتأكيد ) ";
                    else
                        bookingStatus = " ( On Request ) ";
                    break;
                case "RJ":
                    if(langCode.equalsIgnoreCase("Ar"))
                        bookingStatus = " ( ملغي ) ";
                    else
                        bookingStatus = " ( Rejected ) ";
                    break;
                case "CP":
                    if(langCode.equalsIgnoreCase("Ar"))
                        bookingStatus = " ( معلق ) ";
                    else
                        bookingStatus = " ( Pending ) ";
                    break;
                case "HK":
                    if(langCode.equalsIgnoreCase("Ar"))
                        bookingStatus = " ( مأكد ) ";
                    else
                        bookingStatus = " ( Confirmed ) ";
                    break;
            }
            ((TextView) findViewById(R.id.textViewBookingStatus)).setText(String.format("%s%s", bookingDetailsMap.get("BookingStatus"), bookingStatus));

            // PaymentType decides whether a payment row appears. In every branch, buttonLayout
            // (voucher and cancel) is made visible only for a confirmed ("HK") hotel booking.
            if(bookingDetailsMap.get("PaymentType").equalsIgnoreCase("false")){
                findViewById(R.id.paymentStatusLayout).setVisibility(View.GONE);
                if(bookingDetailsMap.get("BookingStatus").equals("HK") && (serviceType.equals("HTL"))) {
                    findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                }
            }else if(bookingDetailsMap.get("PaymentType").equalsIgnoreCase("true")) {
                // A paid booking shows "Paid". An unpaid confirmed hotel booking still shows the
                // buttons but hides textPrint, and its status reads "Pending".
                if (bookingDetailsMap.get("PaymentStatus").equalsIgnoreCase("true")) {
                    if(bookingDetailsMap.get("BookingStatus").equals("HK") && (serviceType.equalsIgnoreCase("HTL"))) {
                        findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                    }
                    ((TextView) findViewById(R.id.textViewPaymentStatus)).setText("Paid");
                } else {
                    if(bookingDetailsMap.get("BookingStatus").equals("HK") && (serviceType.equalsIgnoreCase("HTL"))) {
                        findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                        findViewById(R.id.textPrint).setVisibility(View.GONE);
                    }
                    ((TextView) findViewById(R.id.textViewPaymentStatus)).setText("Pending");
                }
            }else{
                // Any PaymentType other than "true" or "false" is handled the same way as "false".
                findViewById(R.id.paymentStatusLayout).setVisibility(View.GONE);
                if(bookingDetailsMap.get("BookingStatus").equals("HK") && (serviceType.equalsIgnoreCase("HTL"))) {
                    findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                }
            }
            String gbrossCurrency = bookingDetailsMap.get("GrossCurrency");
            // The gross amount from the list row is parsed and rounded to a whole number, with
            // halves rounding up: "1234.56" becomes "1235" and "12.5" becomes "13".
            String grossAmt = String.valueOf(Math.round(Double.parseDouble(grossAmount)));

            // When a currency is present it comes before the amount with two spaces, for example
            // "USD  1235"; an empty currency shows the number alone.
            if (!gbrossCurrency.equals("")) {
                if (langCode.equals("Ar")) {
                    ((TextView) findViewById(R.id.textViewNetAmount)).setText(String.format("%s  %s", gbrossCurrency, grossAmt));
                } else {
                    ((TextView) findViewById(R.id.textViewNetAmount)).setText(String.format("%s  %s", gbrossCurrency, grossAmt));
                }
            } else {
                ((TextView) findViewById(R.id.textViewNetAmount)).setText(grossAmt);
            }

        }else {
            if (langCode.equals("Ar")) {
                alertDialogBox(getResources().getString(R.string.something_wrong_text_ar), "cancel");
            } else {
                alertDialogBox(getResources().getString(R.string.something_wrong_text), "cancel");
            }
        }

    }

    /**
     * Shows a dialog that cannot be dismissed by touching outside it or pressing back. The tag
     * "close" makes OK also finish the screen with RESULT_OK, and any other tag only closes the
     * dialog.
     */
    private void alertDialogBox(String message, final String tag) {

        String title ="Alert Message" ;

        if (langCode.equalsIgnoreCase("Ar"))
            title = "رسالة تنبيه";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setTitle(title)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        if (tag.equals("close")) {
                            // The launching intent is returned as the result data because the list
                            // screen reloads only when that data is non-null.
                            Intent returnIntent = getIntent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * RESULT_CANCELED tells the list screen not to reload. The transition is overridden after
     * finish so that it replaces the default exit animation.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = getIntent();
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
        overridePendingTransition(R.anim.bottom_in,R.anim.top_out);
    }

    /**
     * Keeps page navigation inside the conditions WebView and reveals the cancellation panel once
     * the page can be seen.
     */
    private class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returning true after loading the URL in this view means link taps stay in the app
         * instead of leaving for a browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /**
         * Called when the new page's content is about to be drawn. Showing canxLayout here rather
         * than at load start prevents a blank panel from appearing over the preloader.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            TextView titleView = (TextView)findViewById(R.id.txtTitle);
            titleView.setText("Cancel Booking");
            findViewById(R.id.canxLayout).setVisibility(View.VISIBLE);

            if(preLoaderLayout != null)
                preLoaderLayout.setVisibility(View.GONE);
        }

        public void onLoadResource(WebView view, String url) {

        }
    }
}
