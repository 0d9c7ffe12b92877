/*
 * Shows a full-screen splash, seeds the language, country and currency preferences, then asks a
 * server for the latest app version. The response handler compares that version with the installed
 * version name. A newer version with Status "true" shows a blocking update dialog that opens the
 * store. In every other complete response, a worker thread waits two seconds and opens either the
 * home screen or the one-time launcher, passing the update status and default coupon code along. A
 * local broadcast receiver, registered in onResume and removed in onPause, subscribes to a
 * messaging topic once push registration completes.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.dto.AppUpdateResponse;
import com.alrovex.base.webservices.AppUpdateRequest;
import com.alrovex.pushnotification.NotificationUtils;
import com.alrovex.utils.GlobalUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pk.flywithus.R;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ActivitySplash extends CurrencyBaseMainActivity {
	/**
	 * Created once in onCreate, then registered on each resume and unregistered on each pause, so
	 * it only listens while the splash is in the foreground.
	 */
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Assigned in checkNewUpdate before the version request is sent, and read when the response
	 * arrives, so the comparison always sees the installed version name.
	 */
	private static String currentVersion;
	/**
	 * Both are filled from the server response and forwarded as intent extras by launchNextScreen;
	 * updateStatus is reset to null when the installed version is not older.
	 */
	private String updateStatus, defaultCouponCode;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, which is why this comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // use to keep on screen
		setContentView(R.layout.activity_app_splash);
		
		// Forces English on every launch, overwriting any stored language choice.
		FlyWithUsSharedPreference.setLanguage("En", ActivitySplash.this);

		// default country and currency on first launch
		if (FlyWithUsSharedPreference.getCountryName(this) == null) {
			FlyWithUsSharedPreference.setCountryName("Pakistan", ActivitySplash.this);
			FlyWithUsSharedPreference.setCountryCode("PK", ActivitySplash.this);
		}
		if (FlyWithUsSharedPreference.getCurrency(this) == null) {
			FlyWithUsSharedPreference.setCurrency("PKR", ActivitySplash.this);
			FlyWithUsSharedPreference.setCurrencyName("Pakistani Rupee", ActivitySplash.this);
		}

		// Reacts only to the "registrationComplete" action, the same action used in the filter at
		// registration time.
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// checking for type intent filter
				if (intent.getAction() != null) {
					if (intent.getAction().equals("registrationComplete")) {
						// push registration done, subscribe to the offers topic
						FirebaseMessaging.getInstance().subscribeToTopic("offer_hobeda");
						Log.e("RegId :",">>"+ FlyWithUsSharedPreference.getPushRegistrationId(ActivitySplash.this));

					}
				}
			}
		};

		// Runs after setContentView so that the progress bar it may hide already exists.
		checkNewUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// register push registration complete receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));
		NotificationUtils.clearNotifications(getApplicationContext());
	}

	@Override
	protected void onPause() {
		if (mRegistrationBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		}
		super.onPause();
	}

	/**
	 * Sleeps 2000 ms and then calls launchNextScreen on this worker thread; an interruption is
	 * only printed, and the launch still happens.
	 */
	private class IntentLauncher extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(2000); //2 sec
			} catch (Exception e) {
				e.printStackTrace();
			}

			launchNextScreen();
		}
	}

	/**
	 * Back is swallowed, so the splash can only be left through a dialog button or the scheduled
	 * launch.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void checkNewUpdate() {
		// When offline, no request is sent: the progress bar is hidden and a dialog is shown whose
		// OK closes the activity; isFinishing keeps the dialog off an activity that is already
		// closing.
		if (!GlobalUtil.isNetworkAvailable(ActivitySplash.this)) {
			findViewById(R.id.progressbar).setVisibility(View.GONE);

			if (!isFinishing()) {
				showAlertDialogBox("Check your network connection.");
			}
		} else {
			PackageManager manager = getPackageManager();
			try {
				// If the package lookup fails, the exception is only printed, no request is sent,
				// and the splash stays up.
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				currentVersion = info.versionName;

				Log.e("CurrentVersion...", ">>"+ currentVersion);
				callWebServiceToGetNewAppVersion();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void callWebServiceToGetNewAppVersion() {
		// The request thread reports back through the inherited mNetworkHandler, which ends in
		// onServiceResponse or onNetworkErrorResponse.
		showProgress(EventType.GET_APP_VERSION);

		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("compcode", "HTS");

		new AppUpdateRequest(ActivitySplash.this, mNetworkHandler, params).start();
	}

	@Override
	public void onServiceResponse(Message message) {
		// Messages whose object is not an AppUpdateResponse are ignored.
		if (message.obj instanceof AppUpdateResponse) {
			AppUpdateResponse response = (AppUpdateResponse) message.obj;
			HashMap<String, String> updateResponse = response.getResponse();

			// If the map is null or empty, or NewVersion or Status is missing, no screen is
			// launched and the progress indicator keeps showing.
			if (updateResponse != null && updateResponse.size() > 0) {
				String newVersion = updateResponse.get("NewVersion");
				updateStatus = updateResponse.get("Status");
				defaultCouponCode = updateResponse.get("DefaultCouponCode");

				if (newVersion != null && updateStatus != null) {
					try {
						// Version names are compared part by part as numbers, e.g. installed "2.9"
						// against server "2.10" means an update exists. A part that is not a number
						// is caught below, and nothing is launched.
						if (compareVersions(currentVersion, newVersion) < 0) {
							// Status "true", in any case, marks a mandatory update: only the
							// non-cancelable update dialog is shown, and no launch is scheduled.
							if (updateStatus.equalsIgnoreCase("true")) {
								findViewById(R.id.progressbar).setVisibility(View.GONE);
								if (!isFinishing()) {
									showUpdateDialog();
								}
							} else {
								// An optional update still proceeds after the delay; updateStatus
								// keeps the server value, so the next screen receives it.
								IntentLauncher launcher = new IntentLauncher();    //Wait for 2 Sec
								launcher.start();
							}
						} else {
							// Up to date, so the next screen receives a null "UpdateStatus" extra.
							updateStatus = null;
							IntentLauncher launcher = new IntentLauncher();    //Wait for 2 Sec
							launcher.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** Negative, zero or positive as dotted version name a is older than, the same as or newer than b; a missing part counts as 0. */
	private static int compareVersions(String a, String b) {
		// Parts are compared from the left, and the first difference decides. For example, "1.0"
		// against "1" pads the second part with 0 and returns 0, and the surrounding whitespace is
		// trimmed first.
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	@Override
	public void onNetworkErrorResponse(String mesage, int requestCode) {
		// Any network error hides the progress bar and shows the message in a dialog whose OK
		// closes the splash.
		findViewById(R.id.progressbar).setVisibility(View.GONE);
		showAlertDialogBox(mesage);
	}

	/**
	 * The dialog cannot be cancelled. Its OK button is the only way out: it closes the dialog,
	 * finishes the activity and plays the exit animation.
	 */
	private void showAlertDialogBox(String messageText) {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(messageText).setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
					overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
				}
			}).setIcon(R.drawable.ic_launcher).show();
	}

	/**
	 * The dialog cannot be cancelled. Its one button tries to open the store listing; if no app
	 * handles the market URI, the exception is printed. Either way the dialog is then dismissed
	 * and the splash stays where it is.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySplash.this);
		builder.setTitle(getResources().getString(R.string.update_message_text));
		builder.setMessage(getResources().getString(R.string.update_message_text2));
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.update_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.pk.flywithus&hl=en")));
				} catch (Exception e) {
					e.printStackTrace();
				}

				dialogInterface.dismiss();
			}
		});
		builder.show();
	}

	private void launchNextScreen() {
		// A stored status of "True", in any case, goes to the home screen; null or any other value
		// goes to the one-time launcher. Both receive the same extras, and the splash finishes so
		// back cannot return to it.
		String oneTimeLaunchStatus = FlyWithUsSharedPreference.getAppLaunchStatus(ActivitySplash.this);

		if (oneTimeLaunchStatus != null && oneTimeLaunchStatus.equalsIgnoreCase("True")) {
			Intent intent = new Intent(ActivitySplash.this, ActivityAppHome.class);
			intent.putExtra("UpdateStatus", updateStatus);
			intent.putExtra("DefaultCouponCode", defaultCouponCode);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else {
			Intent intent = new Intent(ActivitySplash.this, ActivityOneTimeLauncher.class);
			intent.putExtra("UpdateStatus", updateStatus);
			intent.putExtra("DefaultCouponCode", defaultCouponCode);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

}
