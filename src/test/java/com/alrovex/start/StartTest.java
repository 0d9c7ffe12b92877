/*
 * Robolectric tests that drive the splash and home screens through their start-up paths and check
 * what they start or show. On a first run, splash opens the one-time launcher with a coupon code.
 * Once the launch status is stored and the app version is newer than the server's, splash opens
 * home. An older app version gets an update dialog whose positive button opens the store listing.
 * No network gives an alert whose OK finishes splash. Home, given UpdateStatus "false", offers an
 * update that can be dismissed. Each test changes package version, preferences or connectivity
 * first, then builds the activity.
 */
package com.alrovex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityOneTimeLauncher;
import com.alrovex.base.activities.ActivitySplash;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J1 start and J30 optional update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Tests change package info and preferences through this context before building an activity,
	 * so the activity sees those changes when it is created.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startOpensTheFirstRunScreenThenHomeWithTheServersCoupon() {
		// setup() takes the activity through create, start and resume, so whatever splash starts
		// on launch is already recorded when the test checks it.
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		Intent next = AppDriver.nextStarted(splash);
		assertEquals(ActivityOneTimeLauncher.class.getName(), next.getComponent().getClassName());
		// A first run is expected to carry no UpdateStatus extra at all.
		assertNull(next.getStringExtra("UpdateStatus"));
		assertEquals("WELCOME10", next.getStringExtra("DefaultCouponCode"));

		// With the launch status stored as "True", the next splash is expected to go to home
		// instead of the one-time launcher.
		FlyWithUsSharedPreference.setAppLaunchStatus("True", context);
		// a patch release newer than the server's 1.0
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.0.1";
		// A new splash is built because the changed launch status and version only take effect
		// when an activity is created.
		splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertEquals(ActivityAppHome.class.getName(), AppDriver.nextStarted(splash).getComponent().getClassName());
	}

	@Test
	public void newerServerVersionBlocksWithTheUpdateDialog() {
		// Version 0.9 is older than the server's 1.0, which should block start-up, unlike the
		// 1.0.1 used in the first test.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "0.9";
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// The dialog is waited for here, unlike the no-network alert, which the third test checks
		// right after setup.
		AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(AppDriver.screenText(splash).contains(context.getString(R.string.update_message_text2)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks the click queued, so the started activity is recorded before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.pk.flywithus&hl=en", shadowOf(splash).getNextStartedActivity().getDataString());
		// Opening the store leaves splash open, so the update stays blocking.
		assertFalse(splash.isFinishing());
	}

	@Test
	public void noNetworkShowsTheAlertWhoseOkClosesTheApp() {
		// A null active network is how the shadow connectivity manager reports no connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		assertTrue(AppDriver.screenText(splash).contains("Check your network connection."));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeOffersTheOptionalUpdateWhenTheStatusIsFalse() {
		FlyWithUsSharedPreference.setLanguage("En", context);
		// UpdateStatus is passed as the string "false", not as a boolean.
		Intent intent = new Intent(context, ActivityAppHome.class).putExtra("UpdateStatus", "false");
		ActivityAppHome home = Robolectric.buildActivity(ActivityAppHome.class, intent).setup().get();
		assertTrue(AppDriver.screenText(home).contains(context.getString(R.string.update_message_text)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Dismissing the optional update should close the dialog and start no activity.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
