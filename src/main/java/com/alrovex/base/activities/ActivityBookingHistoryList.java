/*
 * Lists the bookings for the user whose email is stored in preferences and opens the details
 * screen for a tapped one. onCreate picks the layout by language, then
 * callWebServiceForBookingHistory checks connectivity and sends BookingHistoryListRequest; the
 * reply in onServiceResponse feeds BookingHistoryListAdapter or a message dialog. errorMessageType
 * is shared state: it is set before each showDialog call, and the dialog's OK button reads it to
 * decide whether the screen closes too. When the details screen returns RESULT_OK with data, the
 * list is fetched again.
 */
package com.alrovex.base.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.adapter.BookingHistoryListAdapter;
import com.alrovex.base.dto.BookingHistoryListResponse;
import com.alrovex.base.webservices.BookingHistoryListRequest;
import com.alrovex.hotel.activities.HotelBaseMainActivity;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityBookingHistoryList extends HotelBaseMainActivity {

    private ListView bookingListView;
    private View rootLayoutView;
    /**
     * errorMessageType is either "hide_and_dismiss", where OK also finishes the activity, or
     * "only_hide", where OK closes only the dialog.
     */
    private String errorMessageType,langCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        langCode = FlyWithUsSharedPreference.getLanguage(this);
        // Only "En" and "Ar" select a layout.
        if (langCode.equals("En")) {
            setContentView(R.layout.activity_app_user_booking_history);
        } else if (langCode.equals("Ar")) {
            setContentView(R.layout.activity_app_user_booking_history_ar);
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // setProperties has to run before the request because showProgress needs rootLayoutView.
        setProperties();
        callWebServiceForBookingHistory();
    }

    public void setProperties() {
        bookingListView = (ListView) findViewById(R.id.booking_history_listView);
        rootLayoutView = findViewById(R.id.rootParentLayout);
    }

    public void callWebServiceForBookingHistory() {

        // Without a connection there is nothing to list, so the dialog's OK also closes the
        // screen.
        if (!GlobalUtil.isNetworkAvailable(this)) {

            errorMessageType = "hide_and_dismiss";

            if (langCode.equals("Ar")) {
                // isFinishing guards against showing a dialog on a closing activity, where its
                // window could not be attached.
                if (!isFinishing()) {
                    showDialog(getResources().getString(R.string.network_text_error_ar));
                }
            } else {
                if (!isFinishing()) {
                    showDialog(getResources().getString(R.string.network_text_error));
                }
            }
        } else {

            if (langCode.equals("Ar")) {
                showProgress(rootLayoutView, EventType.USER_BOOKING_HISTORY, getResources().getString(R.string.h_loading_history_message_ar), langCode);
            } else {
                showProgress(rootLayoutView, EventType.USER_BOOKING_HISTORY, getResources().getString(R.string.h_loading_history_message), langCode);
            }

            BookingHistoryListRequest request = new BookingHistoryListRequest(this, mNetworkHandler, FlyWithUsSharedPreference.getUserEmailId(this));
            request.start();
        }
    }

    @Override
    public void onServiceResponse(Message msg) {

        if (msg.arg1 == EventType.USER_BOOKING_HISTORY) {
            if (msg.obj != null) {
                if (msg.obj instanceof BookingHistoryListResponse) {
                    BookingHistoryListResponse responseObject = (BookingHistoryListResponse) msg.obj;

                    ArrayList<HashMap<String, String>> bookingList = responseObject.getBookingList();
                    // A null list and an empty list both count as "no history", and that dialog
                    // closes the screen.
                    if (bookingList != null && bookingList.size() > 0) {
                        BookingHistoryListAdapter historyAdapter = new BookingHistoryListAdapter(this, bookingList, langCode);
                        bookingListView.setAdapter(historyAdapter);
                    } else {

                        errorMessageType = "hide_and_dismiss";

                        if (langCode.equals("Ar")) {
                            if (!isFinishing()) {
                                showDialog(getResources().getString(R.string.h_no_history_message_ar));
                            }
                        } else {
                            if (!isFinishing()) {
                                showDialog(getResources().getString(R.string.h_no_history_message));
                            }
                        }
                    }

                }
            } else {

                // A null reply is treated as a failed load and also closes the screen once the
                // user presses OK.
                errorMessageType = "hide_and_dismiss";

                if (langCode.equals("Ar")) {
                    if (!isFinishing()) {
                        showDialog(getResources().getString(R.string.h_loading_history_fail_message_ar));
                    }
                } else {
                    if (!isFinishing()) {
                        showDialog(getResources().getString(R.string.h_loading_history_fail_message));
                    }
                }

            }
        }
    }

    @Override
    public void onNetworkErrorResponse(String errMsg, int errCode) {

        // Network errors show the message they receive and close the screen after OK.
        errorMessageType = "hide_and_dismiss";

        if (!isFinishing()) {
            showDialog(errMsg);
        }
    }

    /**
     * Opens the details screen for the tapped booking's map. When offline it uses "only_hide", so
     * the list that is already loaded stays open.
     */
    public void onItemClick(HashMap<String, String> bookingMap) {

        if (!GlobalUtil.isNetworkAvailable(this)) {

            errorMessageType = "only_hide";

            if (langCode.equals("Ar")) {
                if (!isFinishing()) {
                    showDialog(getResources().getString(R.string.network_text_error_ar));
                }
            } else {
                if (!isFinishing()) {
                    showDialog(getResources().getString(R.string.network_text_error));
                }
            }
        } else {

            Intent intent = new Intent(this, ActivityBookingHistoryDetails.class);
            intent.putExtra("BookingMap", bookingMap);
            // Request code 1987 is the value onActivityResult checks for, so a change here must
            // also be made there.
            this.startActivityForResult(intent, 1987);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The details screen returns RESULT_OK only after a successful cancellation, and it passes
        // its own intent as the data, so the history is reloaded to show the new status.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1987) {

                if (data != null) {
                    callWebServiceForBookingHistory();
                }
            }
        }
    }

    /**
     * Builds a translucent, centered, non-cancelable dialog from R.layout.dialog. Its OK button is
     * the only way to close it.
     */
    public void showDialog(String msg) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // dimAmount takes effect only together with FLAG_DIM_BEHIND, which is added on the next
        // line.
        dialog.getWindow().getAttributes().dimAmount = 0.75f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        // The message and click listener are attached after show(), and they read views from the
        // dialog's own content.
        dialog.show();

        TextView tvSubText = (TextView) dialog.findViewById(R.id.tvSubText);
        TextView tvOK = (TextView) dialog.findViewById(R.id.tvOk);

        tvSubText.setText(msg);

        tvOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (errorMessageType.equalsIgnoreCase("hide_and_dismiss")) {
                    finish();
                }
            }
        });
    }

    /**
     * No result is set, so a caller waiting for one receives the default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.bottom_in,R.anim.top_out);
    }
}
