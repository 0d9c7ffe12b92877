/*
 * Tests Google and Facebook sign-in by answering the sign-in activity's result directly instead of
 * running either provider. The account helper builds that result with FacebookActivity's id, name
 * and e-mail extras, and both flows receive it. Google sign-in with a new address must reach home
 * with a success toast, a numeric client id and a stored photo, and the server must then know the
 * address. Facebook sign-in with an address already registered must show the exists toast and stay
 * on the login screen. Without a network, neither button starts a screen and the banner reports
 * it.
 */
package com.alrovex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityLogin;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J13 sign in with Google or Facebook: the sign-in screen's account reaches the app, AddClientInfo INSERT makes the user. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

	@Test
	public void googleSignInCreatesTheUserOnTheServerAndLogsIn() throws Exception {
		// The address is fresh, so the server holds no user for it until the sign-in creates one.
		String email = Accounts.email("google");
		ActivityLogin login = Accounts.openLogin(Accounts.home());
		login.onLoginWithGooglePlusClick(null);
		Intent signIn = AppDriver.nextStarted(login);
		assertEquals(GoogleSignInActivity.class.getName(), signIn.getComponent().getClassName());
		// The Google result also uses FacebookActivity's extra keys, plus a photo URL.
		shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, account("g-7", "Gina Gale", email)
				.putExtra(FacebookActivity.EXTRA_PHOTO_URL, "http://travel-portal.example/images/hotels/g-1.png"));
		Intent next = AppDriver.nextStarted(login);
		assertEquals(ActivityAppHome.class.getName(), next.getComponent().getClassName());
		assertEquals(login.getString(R.string.l_successful_login_message), ShadowToast.getTextOfLatestToast());
		assertTrue(FlyWithUsSharedPreference.getUserClientId(login).matches("[1-9][0-9]*"));
		assertNotNull(FlyWithUsSharedPreference.getUserProfileImageString(login));
		// Asking the forgot-password page about the address shows that the sign-in created the
		// user on the server, because x=true is the known-address answer.
		assertEquals("http://travel-portal.example/SendAppAlertsStatus.aspx?x=true",
				Accounts.redirect("http://travel-portal.example/SendAppAlerts.aspx?Type=FGTPWD&EMAILID=" + email));
		ActivityAppHome home = AppDriver.start(next);
		assertEquals("Gina Gale", LoginTest.text(home, R.id.textViewName));
		assertEquals(email, LoginTest.text(home, R.id.textViewEmail).toLowerCase());
	}

	@Test
	public void facebookSignInWithAnEmailAlreadyHeldSaysItExists() throws Exception {
		String email = Accounts.email("facebook");
		Accounts.register(email, "secret1");
		PackageInfo facebookApp = new PackageInfo();
		// This package is installed into the shadow package manager before the Facebook tap, and
		// the test then expects FacebookActivity to be started.
		facebookApp.packageName = "com.facebook.katana";
		ActivityLogin login = Accounts.openLogin(Accounts.home());
		shadowOf(login.getPackageManager()).installPackage(facebookApp);
		login.findViewById(R.id.txtLoginFb).performClick();
		Intent signIn = AppDriver.nextStarted(login);
		assertEquals(FacebookActivity.class.getName(), signIn.getComponent().getClassName());
		AppDriver.withoutCleartext(() -> {
			// The result is delivered inside withoutCleartext, and the exists toast is passed to
			// waitUntil as its condition.
			shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, account("f-9", "Sam Lee", email));
			AppDriver.waitUntil(() -> login.getString(R.string.l_email_exist_message).equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		// No client id is stored and the login screen stays open after the refusal.
		assertNull(FlyWithUsSharedPreference.getUserClientId(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void withoutNetworkNeitherSignInStartsAndTheBannerSaysSo() {
		ActivityLogin login = Accounts.openLogin(Accounts.home());
		// Setting a null active network is the no-network case for both buttons.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		login.findViewById(R.id.txtLoginFb).performClick();
		assertEquals(login.getString(R.string.network_text_error), LoginTest.banner(login));
		login.onLoginWithGooglePlusClick(null);
		// waitUntil is called with a condition that is already true before the Google banner is
		// read.
		AppDriver.waitUntil(() -> true);
		// The Google banner is compared with a literal string, while the Facebook banner is
		// compared with the network_text_error resource.
		assertEquals("network issue. ensure your internet connection is working fine.", LoginTest.banner(login));
		// Neither tap started a screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** The account the sign-in screen hands back. */
	private static Intent account(String id, String name, String email) {
		// Builds the result that both sign-in flows receive: the id, display name and e-mail under
		// FacebookActivity's extra keys.
		return new Intent().putExtra(FacebookActivity.EXTRA_ID, id).putExtra(FacebookActivity.EXTRA_NAME, name)
				.putExtra(FacebookActivity.EXTRA_EMAIL, email);
	}
}
