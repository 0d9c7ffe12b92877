/*
 * Base activity that gives subclasses a loading overlay and a handler that turns ThreadedRequest
 * results into callbacks. showProgress finds the overlay, message text and GIF view inside a
 * caller-supplied view, remembers the event type and language, and posts a show message to
 * mHandler; hideProgress posts a hide. mNetworkHandler hides the overlay for every result code it
 * handles. It passes END_REQUEST messages to onServiceResponse and ERROR or EXCEPTION to
 * onNetworkErrorResponse, both empty hooks for subclasses. hideKeyboard and isLocationEnabled are
 * separate helpers.
 */
package com.alrovex.hotel.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovex.ThreadedRequest;
import com.pk.flywithus.R;

import pl.droidsonroids.gif.GifTextView;

@SuppressLint({"HandlerLeak", "InflateParams"})
public class HotelBaseMainActivity extends FragmentActivity {
	public static final int MSG_TOAST = 0;
	public static final int MSG_SHOW_PROGRESS = 1;
	public static final int MSG_HIDE_PROGRESS = 2;
	public static final int MSG_CLOSE_PROGRESS = 3;
	private String loadingMessage = "Please Wait...";
	private LinearLayout preLoaderLayout;
	private GifTextView gifTextView;
	private TextView messageTextView;
	// eventType and langCode hold the values from the latest showProgress, and only the error
	// branches of mNetworkHandler read them.
	private int eventType;
	private String langCode;

	// Created with the no-argument constructor while the activity is constructed, so it uses the
	// main thread's looper and its view changes happen there.
	@SuppressLint("RtlHardcoded")
	private Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Needs a non-null msg.obj, whose string is shown as a long toast.
			case MSG_TOAST:
				Toast.makeText(HotelBaseMainActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				break;

			case MSG_SHOW_PROGRESS:
				preLoaderLayout
						.setVisibility(View.VISIBLE);
				gifTextView.setBackgroundResource(
						R.drawable.without);
				messageTextView.setText(loadingMessage);

				break;

			case MSG_HIDE_PROGRESS:
				preLoaderLayout
						.setVisibility(View.GONE);
				break;

			// Has the same effect as MSG_HIDE_PROGRESS.
			case MSG_CLOSE_PROGRESS:
				preLoaderLayout
						.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	// The views are found again on each call, so the overlay always belongs to the latest view
	// passed in. For example, showProgress(root, 5, text, "ar") makes a later ERROR report the
	// Arabic server text with event 5, since "ar" matches "Ar" ignoring case.
	public void showProgress(View view,
			int requestEvent, String message,
			String languageCode) {
		langCode = languageCode;
        eventType = requestEvent;
		loadingMessage = message;
		preLoaderLayout = (LinearLayout) view
				.findViewById(R.id.preloader_layout_view);
		messageTextView = (TextView) view
				.findViewById(R.id.progressdialog_textview);
		gifTextView = (GifTextView) view.findViewById(R.id.preloader_webview);

		// The show is queued rather than applied here, so the fields above are already set when
		// the handler reads them.
		Message msg = new Message();
		msg.what = MSG_SHOW_PROGRESS;
		mHandler.sendMessage(msg);

	}

	// Before any showProgress call there is no overlay to hide.
	public void hideProgress() {
		if (preLoaderLayout == null) {
			return;
		}
		Message msg = new Message();
		msg.what = MSG_HIDE_PROGRESS;
		mHandler.sendMessage(msg);

	}

	
	// SUCCESS and SUCCESS_UPDATE only hide the overlay, and END_REQUEST hides it and forwards the
	// message. hideProgress only queues the hide, so the overlay is still visible while the
	// callbacks run.
	public Handler mNetworkHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ThreadedRequest.SUCCESS:
				hideProgress();
				break;
			case ThreadedRequest.END_REQUEST:
				hideProgress();
				onServiceResponse(msg);
				break;
			// EXCEPTION and ERROR report error text with the eventType from the last showProgress.
			// The Arabic text is used when langCode equals "Ar" ignoring case, and English otherwise,
			// including when langCode is null.
			case ThreadedRequest.EXCEPTION:
				hideProgress();
                if (langCode != null){
                    if (langCode.equalsIgnoreCase("Ar")){
                        onNetworkErrorResponse("حدث خطأ ما . الرجاء المحاولة مرة أخرى",eventType);
                    } else {
                        onNetworkErrorResponse("Something went wrong. please try again.",
                                eventType);
                    }
                } else {
                    onNetworkErrorResponse("Something went wrong. please try again.",
                            eventType);
                }

				break;
			case ThreadedRequest.ERROR:
				hideProgress();
                if (langCode != null){
                    if (langCode.equalsIgnoreCase("Ar")){
                        onNetworkErrorResponse("حدث خطأ فني في الخادم الرجاء المحاولة مرة أخرى ",eventType);
                    } else {
                        onNetworkErrorResponse("Server Error. Please try again.",
                                eventType);
                    }
                } else {
                    onNetworkErrorResponse("Server Error. Please try again.",
                            eventType);
                }

                break;
			case ThreadedRequest.SUCCESS_UPDATE:
				hideProgress();
				break;
			default:
				break;
			}
			// Handler's own handleMessage does nothing, so this call adds no behaviour.
			super.handleMessage(msg);
		}
	};
	
	// A subclass overrides these to receive the error text with its event type, and the
	// END_REQUEST message.
	public void onNetworkErrorResponse(String string,int eventType){}
	public void onServiceResponse(Message mMessage){}

 	
	@Override
	protected void onStop() {
	    super.onStop();  // Always call the superclass method first
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();  // Always call the superclass method first

	}

	// With no focused view there is no window token to hide the keyboard against; HIDE_NOT_ALWAYS
	// leaves open a keyboard the user opened explicitly.
	public void hideKeyboard() {
		InputMethodManager lInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View lView = getCurrentFocus();
		if (lView == null) {
			return;
		}
		if (lInputMethodManager != null) {
			lInputMethodManager.hideSoftInputFromWindow(lView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	// From API 19 it reads LOCATION_MODE; if that setting is missing, locationMode stays 0, which
	// is LOCATION_MODE_OFF, so the result is false. Below API 19, any allowed provider counts as
	// enabled, and a null or empty value means off.
	@SuppressLint("InlinedApi")
	public boolean isLocationEnabled(Context context) {
		//...........Api level 19 or above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int locationMode = 0;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(),
						Settings.Secure.LOCATION_MODE);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		}
		//........below  Api level 19
		else{
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
	}


}
