package com.alrovex.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityLogin;
import com.alrovex.base.model.CountryAndDialCodeListItem;
import com.pk.flywithus.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the account tests share: the state the splash leaves, users held by the server, the browser's part. */
final class Accounts {

	private static int count;

	private Accounts() {
	}

	/** A new e-mail address each call. */
	static String email(String who) {
		return who + (++count) + "." + System.nanoTime() + "@mail.example";
	}

	/** The home screen as the splash leaves it. */
	static ActivityAppHome home() {
		return homeScreen().get();
	}

	static ActivityController<ActivityAppHome> homeScreen() {
		AppDriver.splashPreferences();
		return Robolectric.buildActivity(ActivityAppHome.class).setup();
	}

	/** The browser's part: fetches the page (spaces escaped, as a browser does) through the proxy and returns the address it redirects to. */
	static String redirect(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
		c.setInstanceFollowRedirects(false);
		try {
			c.getResponseCode();
			return c.getHeaderField("Location");
		} finally {
			c.disconnect();
		}
	}

	/** A user the server holds, made through the sign-up page: Mr Sam Lee. */
	static void register(String email, String password) throws IOException {
		assertEquals("https://booking-service.example/SendAppAlertsStatus.aspx?x=true",
				redirect("https://booking-service.example/Sendappalerts.aspx?Type=CLNTREG&EmailID=" + email + "&password=" + password
						+ "&title=Mr&firstname=Sam&lastname=Lee&Cityname=&coutryID=PK&Nationality=Pakistan&MobNumber=+92/3001234567&Remarks="));
	}

	/** Fills the login form, taps Login and returns the screen it opens (the login screen itself finishes). */
	static Intent logIn(ActivityLogin login, String email, String password) {
		submit(login, email, password);
		return AppDriver.nextStarted(login);
	}

	static void submit(ActivityLogin login, String email, String password) {
		((android.widget.EditText) login.findViewById(R.id.loginEmailId)).setText(email);
		((android.widget.EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.txtLogIn).performClick();
	}

	/** Picks the row of the country (or dial code) picker the caller opened, and hands its answer back. */
	static void pick(Activity caller, String country) {
		Intent intent = AppDriver.nextStarted(caller);
		Activity picker = AppDriver.start(intent);
		ListView list = picker.findViewById(R.id.nationality_listview);
		int row = 0;
		while (!((CountryAndDialCodeListItem) list.getAdapter().getItem(row)).getCountryName().equals(country)) {
			row++;
		}
		list.getAdapter().getView(row, null, list).performClick();
		AppDriver.waitUntil(picker::isFinishing);
		shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** The login screen, opened from the home menu's Login button. */
	static ActivityLogin openLogin(ActivityAppHome home) {
		home.findViewById(R.id.button3).performClick();
		return AppDriver.start(AppDriver.nextStarted(home));
	}
}
