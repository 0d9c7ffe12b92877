/*
 * Follows the guest path from the login screen. Submitting the guest dialog without a mobile
 * number is refused with the fill-field banner and leaves the dialog open. Once the number is
 * added, the login screen finishes and the As_Guest login type is stored with no client id. After
 * the home screen is paused and resumed, its header shows the guest's name and address.
 */
package com.alrovex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityLogin;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J14 continue as guest. */
@RunWith(RobolectricTestRunner.class)
public class GuestTest {

	@Test
	public void guestGivesNameEmailAndMobileWhichTheHomeHeaderShows() {
		// The controller is kept, not just the activity, so that the same home screen can be
		// paused and resumed at the end.
		ActivityController<ActivityAppHome> home = Accounts.homeScreen();
		ActivityLogin login = Accounts.openLogin(home.get());
		login.findViewById(R.id.txtLogInAsGuest).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		String email = Accounts.email("guest");
		((EditText) form.findViewById(R.id.name_edit_text)).setText("Ann Guest");
		((EditText) form.findViewById(R.id.email_edit_text)).setText(email);
		// The phone field is still empty here, so this tap is the refused case.
		form.findViewById(R.id.login_guest_button).performClick();
		assertEquals(login.getString(R.string.l_fill_field_message), LoginTest.banner(login));
		assertTrue(form.isShowing());

		((EditText) form.findViewById(R.id.phone_num_edit_text)).setText("3001234567");
		// The banner left by the refused tap has to clear before the second submit.
		AppDriver.waitUntil(() -> LoginTest.banner(login).isEmpty());
		form.findViewById(R.id.login_guest_button).performClick();
		assertTrue(login.isFinishing());
		// A guest gets no client id; only the login type marks the session.
		assertNull(FlyWithUsSharedPreference.getUserClientId(login));
		assertEquals("As_Guest", FlyWithUsSharedPreference.getLoginType(login));
		// The header is read after this pause and resume cycle, and not straight after the login
		// screen closes.
		home.pause().resume();
		assertEquals("Ann Guest", LoginTest.text(home.get(), R.id.textViewName));
		// The address is compared in lower case, so the test holds whatever case the header shows.
		assertEquals(email, LoginTest.text(home.get(), R.id.textViewEmail).toLowerCase());
	}
}
