/*
 * Base activity that routes progress, toast and network outcomes through two Handlers. mHandler
 * shows, hides or closes a single progress Dialog and shows toasts, driven by showProgress,
 * hideProgress and showToast. mNetworkHandler turns ThreadedRequest status codes into a progress
 * hide plus a call to onServiceResponse or onNetworkErrorResponse, which subclasses override.
 * showProgress stores the context, event type, message and language code that later messages read,
 * so it must run before a request whose errors should carry that event type and language.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovex.ThreadedRequest;
import com.pk.flywithus.R;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class BaseMainActivity extends FragmentActivity {
	// Set by showProgress; "Ar" in any case picks the escaped error strings in mNetworkHandler,
	// while any other value or null picks the English ones.
	private String langCode;
	// what codes for mHandler only; mNetworkHandler switches on ThreadedRequest's codes instead.
	public static final int MSG_HIDE_PROGRESS = 2;
	public static final int MSG_SHOW_PROGRESS = 1;
	public static final int MSG_TOAST = 0;
	public static final int MSG_CLOSE_PROGRESS = 3;
	private String loadingMessage = "Please Wait...";
	private Dialog progressDialog;
	// _context builds the progress dialog and eventType is handed back to onNetworkErrorResponse;
	// both come from the latest showProgress call.
	private Context _context;
	private int eventType;

	// Built with no Looper argument, so its messages run on the thread that created the activity,
	// and callers on any thread can post UI work to it.
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_TOAST:
				Toast.makeText(BaseMainActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;

			case MSG_SHOW_PROGRESS:
				// Each show builds a new dialog and replaces progressDialog, so a dialog still
				// showing is cancelled first; one hide then closes it.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				progressDialog = new Dialog(_context);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setContentView(R.layout.dialog_progress_layout);
				TextView progressTextView = (TextView) progressDialog
						.findViewById(R.id.progressdialog_textview);
				progressTextView.setText(loadingMessage);
				Window window = progressDialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;

			case MSG_HIDE_PROGRESS:
				// Hide cancels but keeps the reference, while MSG_CLOSE_PROGRESS also drops it.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				break;

			case MSG_CLOSE_PROGRESS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				progressDialog = null;
				break;

			default:
				break;
			}
		}

	};

	// Example: eventType 6 with langCode "En" makes a later EXCEPTION report the English text with
	// event type 6. The dialog is built from the given context, not from this activity.
	public void showProgress(Context context, int eventType,
			String loadingMessage, String langCode) {
		this.langCode = langCode;
		this._context = context;
		this.eventType = eventType;
		this.loadingMessage = loadingMessage;
		Message msg = new Message();
		msg.what = MSG_SHOW_PROGRESS;
		mHandler.sendMessage(msg);
	}

	public void hideProgress() {
		Message msg = new Message();
		msg.what = MSG_HIDE_PROGRESS;
		mHandler.sendMessage(msg);

	}

	public void showToast(String message) {
		Message msg = new Message();
		msg.what = MSG_TOAST;
		msg.obj = message;
		mHandler.sendMessage(msg);

	}

	// hideProgress only posts to mHandler, so the dialog is actually cancelled after the callback
	// here returns, on the same thread.
	public Handler mNetworkHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// END_REQUEST carries a service response. EXCEPTION and ERROR give generic and server
			// error texts. SUCCESS and SUCCESS_UPDATE only hide the progress dialog. Every case hides
			// progress first.
			switch (msg.what) {

			case ThreadedRequest.SUCCESS:
				hideProgress();
				break;

			case ThreadedRequest.END_REQUEST:
				hideProgress();
				onServiceResponse(msg);
				break;

			case ThreadedRequest.EXCEPTION:
				hideProgress();
				// A null langCode gets the same English text as any value other than Ar.
				if (langCode != null) {
					if (langCode.equalsIgnoreCase("Ar")) {
						onNetworkErrorResponse(
								"\u062d\u062f\u062b \u062e\u0637\u0623 \u0645\u0627 . \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649",
								eventType);
					} else {
						onNetworkErrorResponse(
								"Something went wrong. please try again.",
								eventType);
					}
				} else {
					onNetworkErrorResponse(
							"Something went wrong. please try again.",
							eventType);
				}
				break;

			case ThreadedRequest.ERROR:
				hideProgress();
				if (langCode != null) {
					if (langCode.equalsIgnoreCase("Ar")) {
						onNetworkErrorResponse(
								"\u062d\u062f\u062b \u062e\u0637\u0623 \u0641\u0646\u064a \u0641\u064a \u0627\u0644\u062e\u0627\u062f\u0645 \u0627\u0644\u0631\u062c\u0627\u0621 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649 ",
								eventType);
					} else {
						onNetworkErrorResponse(
								"Server Error. Please try again.",
								eventType);
					}
				} else {
					onNetworkErrorResponse(
							"Server Error. Please try again.",
							eventType);
				}
				break;
			case ThreadedRequest.SUCCESS_UPDATE:
				hideProgress();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	// Empty hooks: subclasses override them to receive the END_REQUEST message, and the error text
	// with the event type stored by showProgress.
	public void onServiceResponse(Message msg) {

	}

	public void onNetworkErrorResponse(String responseMessage, int eventType) {

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Cancels a dialog that is still showing, so it is not left attached to the destroyed
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		progressDialog = null;
		super.onDestroy();
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Find the currently focused view, so we can grab the correct window
		// token from it.
		View view = getCurrentFocus();
		// If no view currently has focus, there is no window token to use
		if (view == null) {
			return;
		}
		// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
