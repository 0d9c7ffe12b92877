/*
 * Drives the sign-up form end to end. The register screen creates its own WebView outside the
 * layout, so the LastWebView shadow, installed through @Config, records whichever WebView last
 * called loadUrl. signUp uses that record to find the page the form loaded, fetches it like a
 * browser and hands the redirect to the WebView's client. One test picks Mrs and the United Arab
 * Emirates dial code and country, signs up, then logs out and in again and checks the name, client
 * id, stored mobile and profile. The other signs up with an address the server already holds and
 * expects the exists message with nothing stored.
 */
package com.alrovex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityRegister;
import com.alrovex.base.activities.ActivityUserAccount;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** J16 register: the form with its dial code and country pickers, the CLNTREG page, then log in with the new account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegisterTest.LastWebView.class)
public class RegisterTest {

	@Test
	public void registeredUserIsLoggedInAndCanLogInAgainWithEmailAndPassword() throws Exception {
		ActivityRegister register = joinNow();
		register.findViewById(R.id.edtTitle).performClick();
		// The title dialog is the latest dialog shown, and Mrs is chosen in it.
		ShadowDialog.getLatestDialog().findViewById(R.id.mrs_edit_text).performClick();
		register.findViewById(R.id.edtDialCode).performClick();
		// Accounts.pick walks the picker's adapter until the country name matches, clicks that row
		// and passes the picker's result back to the register screen; the same helper serves the
		// dial code and country pickers.
		Accounts.pick(register, "United Arab Emirates");
		register.findViewById(R.id.contactInfoCountryName).performClick();
		Accounts.pick(register, "United Arab Emirates");
		String email = Accounts.email("register");
		fill(register, email);
		// +971 is the dial code the picker sets for United Arab Emirates.
		assertEquals("+971", ((EditText) register.findViewById(R.id.edtDialCode)).getText().toString());
		// x=true is the same success status that Accounts.register expects.
		assertEquals("https://booking-service.example/SendAppAlertsStatus.aspx?x=true", signUp(register));
		Intent next = AppDriver.nextStarted(register);
		assertEquals(ActivityAppHome.class.getName(), next.getComponent().getClassName());
		// Mrs Rita Khan joins the title chosen in the dialog with the first and last names that
		// fill typed.
		assertEquals("Mrs Rita Khan", FlyWithUsSharedPreference.getUserProfileName(register));

		ActivityAppHome home = AppDriver.start(next);
		assertPickedPhoneAndCountry(home);
		home.findViewById(R.id.textViewLogOut).performClick();
		// Logging in with pass&77 checks that the password, & included, reached the server
		// unchanged during sign-up.
		home = AppDriver.start(Accounts.logIn(Accounts.openLogin(home), email, "pass&77"));
		assertEquals("Mrs Rita Khan", LoginTest.text(home, R.id.textViewName));
		// The client id must be a positive decimal number with no leading zero.
		assertTrue(FlyWithUsSharedPreference.getUserClientId(home).matches("[1-9][0-9]*"));
		// The stored mobile joins the dial code and number with a slash, the same form as the
		// MobNumber that Accounts.register sends.
		assertEquals("+971/3001234567", FlyWithUsSharedPreference.getUserMobileNumber(home));
		// The profile is checked again after a fresh login, so the picked values must survive the
		// logout.
		assertPickedPhoneAndCountry(home);
	}

	/** The profile shows the dial code and country picked on the form, not the app's nationality setting. */
	private static void assertPickedPhoneAndCountry(ActivityAppHome home) {
		ActivityUserAccount account = ProfileTest.openAccount(home);
		assertEquals("+971", LoginTest.text(account, R.id.txtDialCode));
		assertEquals("3001234567", LoginTest.text(account, R.id.upMobile));
		assertEquals("United Arab Emirates", LoginTest.text(account, R.id.upCountry));
		// Dubai is the city that fill typed on the form.
		assertEquals("Dubai", LoginTest.text(account, R.id.upCity));
	}

	@Test
	public void registeringAnEmailAlreadyHeldSaysItExists() throws Exception {
		String email = Accounts.email("taken");
		Accounts.register(email, "secret1");
		ActivityRegister register = joinNow();
		fill(register, email);
		// x=false is the stub's answer when it already holds the address.
		assertEquals("https://booking-service.example/SendAppAlertsStatus.aspx?x=false", signUp(register));
		assertTrue(AppDriver.screenText(register).contains(register.getString(R.string.l_email_exist_message)));
		// A refused sign-up starts no screen, keeps the form open and stores no e-mail.
		assertNull(shadowOf(register).getNextStartedActivity());
		assertFalse(register.isFinishing());
		assertNull(FlyWithUsSharedPreference.getUserEmailId(register));
	}

	private static ActivityRegister joinNow() {
		ActivityAppHome home = Accounts.home();
		// The home screen's button2 starts the register screen.
		home.findViewById(R.id.button2).performClick();
		return AppDriver.start(AppDriver.nextStarted(home));
	}

	/**
	 * Fills the text fields only; the title, dial code and country are set through the dialog and
	 * pickers, which only the first test uses.
	 */
	private static void fill(ActivityRegister register, String email) {
		((EditText) register.findViewById(R.id.contactInfoFirstName)).setText("Rita");
		((EditText) register.findViewById(R.id.contactInfoLastName)).setText("Khan");
		((EditText) register.findViewById(R.id.contactInfoEmail)).setText(email);
		((EditText) register.findViewById(R.id.password)).setText("pass&77");
		((EditText) register.findViewById(R.id.contactInfoMobile)).setText("3001234567");
		((EditText) register.findViewById(R.id.contactInfoCityName)).setText("Dubai");
	}

	/** Taps Sign up and plays the browser for the page the screen's hidden WebView loads; returns where the page sent it. */
	private static String signUp(ActivityRegister register) throws Exception {
		register.findViewById(R.id.txtSignUp).performClick();
		// The WebView is read from the shadow's static field because it is not in the layout and
		// cannot be found by id.
		WebView web = LastWebView.last;
		// Accounts.redirect fetches the loaded URL without following redirects, so it returns the
		// status page address.
		String status = Accounts.redirect(shadowOf(web).getLastLoadedUrl());
		// Only shouldOverrideUrlLoading is called here, unlike the three client calls in the
		// forgot-password flow.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, status);
		return status;
	}

	/** Keeps the WebView last given a page, as ActivityRegister makes its own outside the layout. */
	@Implements(WebView.class)
	public static class LastWebView extends ShadowWebView {
		/**
		 * A single static field shared by every WebView: each loadUrl overwrites it, and it stays
		 * null until the first one.
		 */
		static WebView last;
		@RealObject
		private WebView real;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The WebView is recorded before the call is passed on, so the base shadow still
			// records the URL that signUp reads through getLastLoadedUrl.
			last = real;
			super.loadUrl(url);
		}
	}
}
