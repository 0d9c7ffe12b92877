/*
 * Covers e-mail login and logout against the stub server. Each test registers a fresh user through
 * Accounts and opens the login screen from home. It then checks where the login leads: home with
 * the header filled in, or the booking history when the history menu asked for the login. Other
 * tests check the refusals for an empty, a malformed and a wrong-password input, and check that
 * logout clears the stored e-mail and client id. The text and banner helpers are shared with the
 * other account tests.
 */
package com.alrovex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityBookingHistoryList;
import com.alrovex.base.activities.ActivityLogin;
import com.pk.flywithus.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12 log in with e-mail and password, J18 log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginFromTheHomeMenuShowsNameAndEmailInTheHeader() throws Exception {
		String email = Accounts.email("login");
		Accounts.register(email, "secret1");
		ActivityLogin login = Accounts.openLogin(Accounts.home());
		// The login runs inside AppDriver.withoutCleartext, and the intent it returns is passed
		// back out.
		Intent next = AppDriver.withoutCleartext(() -> Accounts.logIn(login, email, "secret1"));
		assertEquals(ActivityAppHome.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		ActivityAppHome home = AppDriver.start(next);
		assertEquals(View.VISIBLE, home.findViewById(R.id.afterLoginLayout).getVisibility());
		// Mr Sam Lee is made of the title and names that Accounts.register sends, not anything
		// typed on the login form.
		assertEquals("Mr Sam Lee", text(home, R.id.textViewName));
		// The address is compared in lower case, so the test holds whatever case the header shows.
		assertEquals(email, text(home, R.id.textViewEmail).toLowerCase());
	}

	@Test
	public void loginAskedForByBookingHistoryGoesOnToTheHistory() throws Exception {
		String email = Accounts.email("history");
		Accounts.register(email, "secret1");
		ActivityAppHome home = Accounts.home();
		ListView menu = home.findViewById(R.id.activity_main_menu_listview);
		// The menu row is clicked by its position, found by looking up "Booking history" in the
		// menu_items array; if that label is absent, indexOf gives -1.
		menu.performItemClick(null, Arrays.asList(home.getResources().getStringArray(R.array.menu_items)).indexOf("Booking history"), 0);
		Intent toLogin = AppDriver.nextStarted(home);
		// The home screen marks this request with From_Where=Booking_History, and the login that
		// follows leads to the history list instead of home.
		assertEquals("Booking_History", toLogin.getStringExtra("From_Where"));
		Intent next = Accounts.logIn(AppDriver.start(toLogin), email, "secret1");
		assertEquals(ActivityBookingHistoryList.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loginRefusesAnEmptyOrInvalidEmailAndAWrongPassword() throws Exception {
		ActivityLogin login = Accounts.openLogin(Accounts.home());
		// An empty address is reported as the field's own error, not in the banner.
		Accounts.submit(login, "", "secret1");
		assertEquals(login.getString(R.string.l_user_email_message), ((EditText) login.findViewById(R.id.loginEmailId)).getError().toString());
		// An address with no @ passes the empty check and is refused in the banner instead.
		Accounts.submit(login, "sam.lee.mail.example", "secret1");
		assertEquals("Please enter valid Email", banner(login));
		// The wrong password is tried on a user the server holds, so the refusal is a failed
		// password check rather than an unknown address.
		String email = Accounts.email("wrong");
		Accounts.register(email, "secret1");
		Accounts.submit(login, email, "secret2");
		// The expected banner is given to AppDriver.waitUntil as its condition instead of being
		// asserted at once.
		AppDriver.waitUntil(() -> banner(login).equals(login.getString(R.string.l_wrong_email_or_pass_message)));
		// The failed login starts no screen and stores no client id.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(FlyWithUsSharedPreference.getUserClientId(login));
	}

	@Test
	public void logoutFromTheHomeMenuReturnsTheHeaderToLoggedOut() throws Exception {
		String email = Accounts.email("logout");
		Accounts.register(email, "secret1");
		ActivityAppHome home = AppDriver.start(Accounts.logIn(Accounts.openLogin(Accounts.home()), email, "secret1"));
		home.findViewById(R.id.textViewLogOut).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.beforeLoginLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.afterLoginLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.textViewName).getVisibility());
		assertNull(FlyWithUsSharedPreference.getUserEmailId(home));
		assertNull(FlyWithUsSharedPreference.getUserClientId(home));
	}

	/**
	 * Reads any TextView on any screen; the cast throws ClassCastException if the id belongs to
	 * another kind of view.
	 */
	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The login screen's error banner, "" while hidden. */
	static String banner(ActivityLogin login) {
		// The container's visibility decides the result, so text left in the hidden TextView is
		// reported as "".
		return login.findViewById(R.id.layout_error_msg_for_phone).getVisibility() == View.VISIBLE
				? text(login, R.id.error_msg_textview_in_act_pass) : "";
	}
}
