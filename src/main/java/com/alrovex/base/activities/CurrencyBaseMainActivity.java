/*
 * Base activity that turns ThreadedRequest status codes into callbacks for subclasses to override.
 * A background request posts its code to the public mNetworkHandler. Its switch hides progress,
 * then calls onNetworkErrorResponse with a fixed text and the eventType last given to
 * showProgress, or calls onServiceResponse with the whole Message on END_REQUEST. showProgress and
 * hideProgress only queue codes to the private mHandler. onDestroy cancels a showing
 * progressDialog before the framework teardown.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.alrovex.ThreadedRequest;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class CurrencyBaseMainActivity extends FragmentActivity {

    private Dialog progressDialog;

    // Set by showProgress and passed back to onNetworkErrorResponse, so a subclass can tell which
    // request failed. It holds only the latest value, so overlapping requests share it.
    private int eventType;

    // These codes go only to mHandler, so they need not differ from the ThreadedRequest codes that
    // mNetworkHandler handles.
    public static final int MSG_SHOW_PROGRESS = 1;
    public static final int MSG_HIDE_PROGRESS = 2;
    public static final int MSG_CLOSE_PROGRESS = 3;

    // Progress messages are accepted but not acted upon
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    // Dispatches network status codes posted by the service layer
    public Handler mNetworkHandler = new Handler() {

        // The Handler was built without a Looper argument, so it runs on the looper of the thread
        // that constructed the activity, which is the main thread. Subclass callbacks can
        // therefore touch views.
        @Override
        public void handleMessage(Message msg) {
            // Every handled code hides progress before anything else. Only ERROR and EXCEPTION
            // report an error, and only END_REQUEST forwards the message to onServiceResponse.
            switch (msg.what) {

                case ThreadedRequest.ERROR:
                    hideProgress();
                    onNetworkErrorResponse("Could not connect to Service. Please try again.", eventType);
                    break;

                case ThreadedRequest.EXCEPTION:
                    hideProgress();
                    onNetworkErrorResponse("Something going wrong. please try again.", eventType);
                    break;

                case ThreadedRequest.END_REQUEST:
                    hideProgress();
                    onServiceResponse(msg);
                    break;

                case ThreadedRequest.SUCCESS:
                    hideProgress();
                    break;

                case ThreadedRequest.SUCCESS_UPDATE:
                    hideProgress();
                    break;
                default:
                    break;
            }
            // Reached for every code, handled or not. The base Handler implementation does nothing
            // with it.
            super.handleMessage(msg);
        }
    };

    // Call this before starting the request, so that an ERROR or EXCEPTION arriving later reports
    // this event_type.
    public void showProgress(int event_type) {
        eventType = event_type;
        Message msg = new Message();
        msg.what = MSG_SHOW_PROGRESS;
        mHandler.sendMessage(msg);
    }

    // Each handled network code calls this before its callback. Like showProgress, it only queues
    // a message.
    public void hideProgress() {
        Message msg = new Message();
        msg.what = MSG_HIDE_PROGRESS;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is cancelled before super.onDestroy and the field is cleared, so a second
        // call sees null.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
        super.onDestroy();
    }

    // Empty hook for subclasses. text is one of the two fixed messages, and eventType is the last
    // value given to showProgress, or 0 if it was never called.
    public void onNetworkErrorResponse(String text, int eventType) {

    }

    // Empty hook for subclasses, called only for END_REQUEST with the Message exactly as posted.
    public void onServiceResponse(Message msg) {

    }
}
