/*
 * Drives a first launch from the splash to the one-time launcher, which opens on Pakistani Rupee
 * and Pakistan, then changes both through pickers that the launcher starts for a result. Each
 * picker's result has to be handed back to the launcher with returnResult before the labels or
 * preferences are checked. Continue then starts the home screen with a coupon extra, and a second
 * splash goes straight home. The row-tapping helpers are static and package-visible so that
 * SettingsTest can reuse them.
 */
package com.alrovex.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityAppSetting;
import com.alrovex.base.activities.ActivityCountryAndNationality;
import com.alrovex.base.activities.ActivityOneTimeLauncher;
import com.alrovex.base.activities.ActivitySplash;
import com.alrovex.base.model.CountryAndDialCodeListItem;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J2 first run: currency and nationality pickers, Continue, and the next start goes straight home. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void firstRunPicksCurrencyAndNationalityThenContinueGoesHomeForGood() {
		// The splash launches the one-time launcher on its own; nextStarted reads that intent and
		// AppDriver.start brings the launcher up from it.
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		ActivityOneTimeLauncher launcher = AppDriver.start(AppDriver.nextStarted(splash));
		TextView currency = launcher.findViewById(R.id.txtCurrency);
		TextView nationality = launcher.findViewById(R.id.txtNationality);
		assertEquals("Pakistani Rupee", currency.getText().toString());
		assertEquals("Pakistan", nationality.getText().toString());

		// The click handlers are called directly with a null view; the picker is started for a
		// result, so it is read with getNextStartedActivityForResult and its request code is
		// checked.
		launcher.onCurrencyClick(null);
		ShadowActivity.IntentForResult asked = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(65, asked.requestCode);
		ActivityAppSetting settings = AppDriver.start(asked.intent);
		tapCurrency(settings, "SAR");
		// Robolectric does not carry a finished picker's result back to its caller, so
		// returnResult passes the picker's result code and intent into the launcher.
		returnResult(launcher, asked.intent, settings);
		assertEquals("Saudi Riyal", currency.getText().toString());
		assertEquals("SAR", FlyWithUsSharedPreference.getCurrency(launcher));

		// Backing out of the picker leaves the nationality as it was.
		launcher.onNationalityClick(null);
		asked = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(75, asked.requestCode);
		ActivityCountryAndNationality picker = AppDriver.start(asked.intent);
		// Going back finishes the picker without a chosen country, so the result handed back must
		// leave the label at Pakistan.
		picker.onBackPressed();
		returnResult(launcher, asked.intent, picker);
		assertEquals("Pakistan", nationality.getText().toString());

		launcher.onNationalityClick(null);
		asked = shadowOf(launcher).getNextStartedActivityForResult();
		// A fresh picker is built from the newly queued intent; the one that was backed out of has
		// already finished.
		ActivityCountryAndNationality chooser = AppDriver.start(asked.intent);
		tapCountry(chooser.findViewById(R.id.nationality_listview), "SA");
		// Tapping a country makes the picker finish itself; waiting for isFinishing makes sure its
		// result is set before returnResult reads it.
		AppDriver.waitUntil(chooser::isFinishing);
		returnResult(launcher, asked.intent, chooser);
		assertEquals("Saudi Arabia", nationality.getText().toString());
		assertEquals("SA", FlyWithUsSharedPreference.getCountryCode(launcher));

		launcher.onContinueButtonClick(null);
		Intent home = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ActivityAppHome.class.getName(), home.getComponent().getClassName());
		assertEquals("WELCOME10", home.getStringExtra("DefaultCouponCode"));

		// Clears the queue of started intents, so that nextStarted on the new splash returns that
		// splash's own intent and not an older one left over from this run.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// The choices stored on the first run persist, so this time the splash skips the launcher
		// and the currency is still SAR.
		assertEquals(ActivityAppHome.class.getName(), AppDriver.nextStarted(splash).getComponent().getClassName());
		assertEquals("SAR", FlyWithUsSharedPreference.getCurrency(splash));
	}

	/**
	 * Currency rows appear only after the screen has started, so the helper first waits for at
	 * least one row. A row is matched by the tag on its currency text, not by its visible label,
	 * and its checkbox is clicked; if no row matches, nothing is clicked and nothing fails here.
	 */
	static void tapCurrency(ActivityAppSetting settings, String code) {
		LinearLayout rows = settings.findViewById(R.id.currencyParentLayout);
		AppDriver.waitUntil(() -> rows.getChildCount() > 0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).findViewById(R.id.currencyTextView).getTag().equals(code)) {
				rows.getChildAt(i).findViewById(R.id.checkBox).performClick();
			}
		}
	}

	/**
	 * The row view for each matching position is built through the adapter's getView and clicked,
	 * matching on the country code; if no entry matches, nothing happens.
	 */
	static void tapCountry(ListView list, String code) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CountryAndDialCodeListItem) list.getAdapter().getItem(i)).getCountryCode().equals(code)) {
				list.getAdapter().getView(i, null, list).performClick();
			}
		}
	}

	private static void returnResult(Activity caller, Intent asked, Activity picker) {
		shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}
}
