/*
 * Gives fragments a Handler that shows toasts and a single progress dialog through the hosting
 * BaseMainActivity, plus a second Handler that turns ThreadedRequest result codes into toasts,
 * progress hiding or a call to onServiceResponse. showProgress, hideProgress, closeProgress and
 * showToast only post messages to mHandler, so the UI work happens on the thread that owns that
 * Handler rather than on the caller's thread. mActivity is set in onCreate, and the handlers,
 * hideKeyboard and showConfirmDialog all use it, so they rely on onCreate having run. Subclasses
 * override onServiceResponse to read END_REQUEST results.
 */
package com.alrovex.hotel.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alrovex.ThreadedRequest;
import com.alrovex.base.activities.BaseMainActivity;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class BaseMainFragment extends Fragment {

    // Message codes understood by mHandler; each one is sent by exactly one of the helper methods
    // below.
    public static final int MSG_TOAST = 0;
    public static final int MSG_SHOW_PROGRESS = 1;
    public static final int MSG_HIDE_PROGRESS = 2;
    public static final int MSG_CLOSE_PROGRESS = 3;

    // One dialog is reused across show and hide messages; MSG_CLOSE_PROGRESS and onDestroy null
    // it, so the next show builds a fresh one on mActivity.
    private ProgressDialog mProgressDialog;
    // Host activity, cast in onCreate; it is null until then.
    public BaseMainActivity mActivity;


    /**
     * Handler for toasts and the progress dialog
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hide keeps the dialog object for later shows, while close cancels it and drops the
            // reference.
            switch (msg.what) {
                case MSG_TOAST:
                    mActivity.showToast(msg.obj.toString());
                    break;
                case MSG_SHOW_PROGRESS:
                    // Created lazily, but the settings are reapplied on every show, so back
                    // presses and outside touches never dismiss it.
                    if (mProgressDialog == null)
                        mProgressDialog = new ProgressDialog(mActivity);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setMessage("Loading...  ");
                    mProgressDialog.show();
                    break;
                case MSG_HIDE_PROGRESS:
                    if (mProgressDialog != null)
                        mProgressDialog.hide();
                    break;
                case MSG_CLOSE_PROGRESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.cancel();
                    // Cleared even when the dialog was only hidden, so a hidden dialog is
                    // discarded too.
                    mProgressDialog = null;
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * This Method is Called When the service response is received from the
     * Network Service
     */
    public void onServiceResponse(Message msg) {

    }

    /**
     * The Handler for network service results and errors
     */
    public Handler mNetworkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only END_REQUEST reaches onServiceResponse and it leaves the progress dialog up, so
            // overrides must hide it themselves; SUCCESS, ERROR, CONNECTION_ERROR and
            // SUCCESS_UPDATE hide it, and unlisted codes do nothing.
            switch (msg.what) {
                case ThreadedRequest.SUCCESS:
                    hideProgress();
                    break;
                case ThreadedRequest.ERROR:
                    showToast("Could not connect to Service. Please try again.");
                    hideProgress();
                    break;
                case ThreadedRequest.END_REQUEST:
                    onServiceResponse(msg);
                    break;
                case ThreadedRequest.CONNECTION_ERROR:
                    showToast("Network Problem. Please try again.");
                    hideProgress();
                    break;
                case ThreadedRequest.SUCCESS_UPDATE:
                    hideProgress();
                    break;
                default:
                    break;
            }
            // The base handleMessage runs after every code, handled or not.
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws ClassCastException if the host activity is not a BaseMainActivity.
        mActivity = (BaseMainActivity) getActivity();
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    // Posting instead of touching the dialog directly lets background request code call this
    // safely from its own thread.
    public void showProgress() {
        Message msg = new Message();
        msg.what = MSG_SHOW_PROGRESS;

        mHandler.sendMessage(msg);
    }


    public void hideProgress() {
        Message msg = new Message();
        msg.what = MSG_HIDE_PROGRESS;

        mHandler.sendMessage(msg);
    }


    public void closeProgress() {
        Message msg = new Message();
        msg.what = MSG_CLOSE_PROGRESS;

        mHandler.sendMessage(msg);
    }


    public void showToast(String toast) {
        Message msg = new Message();
        msg.what = MSG_TOAST;
        msg.obj = toast;

        mHandler.sendMessage(msg);
    }


    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onDestroy() {

        // Same teardown as MSG_CLOSE_PROGRESS, but run directly instead of through the message
        // queue.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        mProgressDialog = null;

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void hideKeyboard() {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = mActivity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view == null)
            return;
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    // The positive button only posts a "Yes" toast and the negative one dismisses the dialog;
    // nothing is reported back to the caller.
    public void showConfirmDialog(String title, String msg, String positive, String negative) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(msg)
                .setTitle(title);

        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showToast("Yes");
            }
        });

        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }


}
