/*
 * Fetches one booking by the reference passed in the "RefNo" extra and fills a details layout with
 * it. onCreate reads the stored language code, which then picks Arabic or English for the progress
 * text, dialog title, error messages and status labels. It then starts TrackBookingDetailsRequest,
 * whose result comes back through the inherited handler into onServiceResponse. A usable result is
 * shown field by field. A missing result or a network error opens a dialog whose OK closes the
 * screen.
 */
package com.alrovex.base.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.dto.TrackBookingDetailsResponse;
import com.alrovex.base.webservices.TrackBookingDetailsRequest;
import com.alrovex.hotel.activities.HotelBaseMainActivity;
import com.pk.flywithus.R;

import java.util.HashMap;

public class ActivityTrackBookingDetails extends HotelBaseMainActivity {
    /**
     * langCode is read once in onCreate and must be non-null, because equals is called on it
     * throughout.
     */
    private String reservationRef, langCode;
    private View rootLayoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        langCode = FlyWithUsSharedPreference.getLanguage(ActivityTrackBookingDetails.this);
        if (langCode.equals("Ar")) {
            setContentView(R.layout.activity_track_booking_detail);
        } else {
            setContentView(R.layout.activity_track_booking_detail);
        }

        rootLayoutView = findViewById(R.id.rootParentLayout);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, reservationRef stays null and the request is still sent with
            // it.
            reservationRef = intent.getStringExtra("RefNo");
        }

        callWebServiceForTrackBookingDetails();
    }

    /**
     * The progress text is chosen by language and shown over the root layout.
     */
    public void callWebServiceForTrackBookingDetails() {
        if (langCode.equals("Ar")) {
            showProgress(rootLayoutView, EventType.TRACK_BOOKING_DETAILS, "الرجاء الإنتظار…", langCode);
        } else {
            showProgress(rootLayoutView, EventType.TRACK_BOOKING_DETAILS, "Please wait...", langCode);
        }
        new TrackBookingDetailsRequest(ActivityTrackBookingDetails.this, mNetworkHandler, reservationRef).start();
    }

    @Override
    public void onServiceResponse(Message message) {
        // Only messages with arg1 TRACK_BOOKING_DETAILS are handled; any others are ignored.
        if (message.arg1 == EventType.TRACK_BOOKING_DETAILS) {
            // A null object shows the error dialog, while an object of any other type is silently
            // ignored.
            if (message.obj != null) {
                if (message.obj instanceof TrackBookingDetailsResponse) {
                    TrackBookingDetailsResponse bookingDetailsResponse = (TrackBookingDetailsResponse) message.obj;

                    if (bookingDetailsResponse.getBookingDetails() != null) {
                        // Only the first booking in the list is shown, so the list must hold at
                        // least one map.
                        HashMap<String, String> bookingDetailsMap = bookingDetailsResponse.getBookingDetails().get(0);
                        displayBookingDetail(bookingDetailsMap);
                    } else {
                        // The layout is hidden so that empty fields do not show behind the error
                        // dialog.
                        findViewById(R.id.rootParentLayout).setVisibility(View.GONE);
                        if (langCode.equals("Ar")) {
                            alertDialogBox(getResources().getString(R.string.something_wrong_text_ar));
                        } else {
                            alertDialogBox(getResources().getString(R.string.something_wrong_text));
                        }
                    }
                }
            } else {
                if (langCode.equals("Ar")) {
                    alertDialogBox(getResources().getString(R.string.something_wrong_text_ar));
                } else {
                    alertDialogBox(getResources().getString(R.string.something_wrong_text));
                }
            }
        }
    }

    @Override
    public void onNetworkErrorResponse(String message, int requestCode) {
        // The server or network message is shown as it is, and OK closes the screen.
        alertDialogBox(message);
    }

    /**
     * The title is localized, and OK goes through onBackPressed so the screen finishes with its
     * exit animation.
     */
    private void alertDialogBox(String messageText) {
        String alert = "Alert Message";

        if (langCode.equalsIgnoreCase("Ar")) {
            alert = "رسالة تنبيه";
        }

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(messageText).setCancelable(false).setTitle(alert).setIcon(R.drawable.ic_launcher)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        onBackPressed();
                    }
                });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private void displayBookingDetail(HashMap<String, String> bookingDetailsMap) {
        TextView txtName = findViewById(R.id.textViewClientName);
        txtName.setText(bookingDetailsMap.get("ClientName"));

        // A CityName containing "{" or "?" hides the city row; this requires the key to be
        // present. The lines below fill the text view in either case.
        if (bookingDetailsMap.get("CityName").contains("{") || bookingDetailsMap.get("CityName").contains("?")) {
            findViewById(R.id.cityNameLayout).setVisibility(View.GONE);
        } else {
            TextView txtCity = findViewById(R.id.textViewCityName);
            txtCity.setText(bookingDetailsMap.get("CityName"));
        }

        TextView txtCityName = findViewById(R.id.textViewCityName);
        txtCityName.setText(bookingDetailsMap.get("CityName"));

        TextView txtBookingDate = findViewById(R.id.textViewBookingDate);
        txtBookingDate.setText(bookingDetailsMap.get("BookingDate"));

        TextView txtHotelName = findViewById(R.id.textViewHotelName);
        txtHotelName.setText(bookingDetailsMap.get("HotelName"));

        TextView txtCheckIn = findViewById(R.id.textViewCheckInDate);
        txtCheckIn.setText(bookingDetailsMap.get("CheckInDate"));

        TextView txtDuration = findViewById(R.id.textViewNoOfNights);
        txtDuration.setText(bookingDetailsMap.get("Duration"));

        TextView txtBookingNo = findViewById(R.id.textViewBookingNo);
        txtBookingNo.setText(bookingDetailsMap.get("ReferenceNo"));

        // The status code must be non-null for the switch. Unknown codes leave the label empty, so
        // only the raw code is shown; for example, "HK" in English displays "HK ( Confirm )".
        String bookingStatusCode = bookingDetailsMap.get("BookingStatus");
        String bookingStatus = "";


        switch (bookingStatusCode) {
            case "CP":
                bookingStatus = (langCode.equalsIgnoreCase("Ar")) ? " ( معلق ) " : " ( Pending ) ";
                break;
            case "CL":
                bookingStatus = (langCode.equalsIgnoreCase("Ar")) ? " ( ملغي ) " : " ( Cancelled ) ";
                break;
            case "RJ":
                bookingStatus = (langCode.equalsIgnoreCase("Ar")) ? " ( ملغي ) " : " ( Rejected ) ";
                break;
            case "HK":
                bookingStatus = (langCode.equalsIgnoreCase("Ar")) ? " ( مأكد ) " : " ( Confirm ) ";
                break;
            case "RQ":
                bookingStatus = (langCode.equalsIgnoreCase("Ar")) ? " ( يحتاج لتأكيد ) " : " ( On Request ) ";
                break;
        }

        TextView txtBookingStatus = findViewById(R.id.textViewBookingStatus);
        txtBookingStatus.setText(String.format("%s%s", bookingDetailsMap.get("BookingStatus"), bookingStatus));

        String currency = bookingDetailsMap.get("Currency");
        // GrossAmount is parsed as a double and rounded half up to a whole number, for example
        // "1234.5" becomes 1235 and "1234.4" becomes 1234; a non-numeric value throws.
        String netAmount = String.valueOf(Math.round(Double.parseDouble(bookingDetailsMap.get("GrossAmount"))));

        TextView txtNetAmount = findViewById(R.id.textViewNetAmount);
        // The currency code is prefixed only when it is present and non-empty, giving for example
        // "USD 1235" or just "1235".
        if (currency != null && !currency.equalsIgnoreCase("")) {
            txtNetAmount.setText(String.format("%s %s", currency, netAmount));
        } else {
            txtNetAmount.setText(String.format("%s", netAmount));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
