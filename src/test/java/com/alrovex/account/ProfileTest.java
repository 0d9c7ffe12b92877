/*
 * Follows one user through a profile round trip. After registering and logging in, the test opens
 * the account screen from the menu header and checks the invalid-email refusal. It then changes
 * the first name, mobile and city, and attaches a generated PNG through a faked gallery result
 * before saving. Finally it logs out and in again, and checks that the header, the stored photo
 * string and the account fields still show the saved values.
 */
package com.alrovex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityUserAccount;
import com.pk.flywithus.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17 view and update the profile, photo included; the server keeps it for the next login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileChangesAndPhotoComeBackWithTheNextLogin() throws Exception {
		String email = Accounts.email("profile");
		Accounts.register(email, "secret1");
		ActivityAppHome home = AppDriver.start(Accounts.logIn(Accounts.openLogin(Accounts.home()), email, "secret1"));
		ActivityUserAccount account = openAccount(home);
		// The fields start with the first name and address that Accounts.register sent.
		assertEquals("Sam", field(account, R.id.upFirstName).getText().toString());
		assertEquals(email, field(account, R.id.upEmail).getText().toString());

		// sam.lee has no @, so this save is refused and the valid-email message appears on screen;
		// the real address is then put back before the next save.
		field(account, R.id.upEmail).setText("sam.lee");
		account.onUpdateProfileClick(null);
		assertTrue(AppDriver.screenText(account).contains(account.getString(R.string.l_valid_email_message)));
		field(account, R.id.upEmail).setText(email);

		field(account, R.id.upFirstName).setText("Samuel");
		field(account, R.id.upMobile).setText("3007654321");
		field(account, R.id.upCity).setText("Lahore");
		// Tapping the picture starts a picker, and the started intent is answered below.
		account.findViewById(R.id.profileImageView).performClick();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// registerInputStream makes the shadow content resolver return the PNG bytes for this URI,
		// so the screen reads the picture as if it came from the gallery.
		shadowOf(account.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
		// Answers the intent the picture tap started with RESULT_OK and the photo URI as its data.
		shadowOf(account).receiveResult(AppDriver.nextStarted(account), Activity.RESULT_OK, new Intent().setData(photo));
		AppDriver.withoutCleartext(() -> {
			account.onUpdateProfileClick(null);
			AppDriver.waitUntil(() -> AppDriver.screenText(account).contains("Your profile has been updated successfully."));
			return null;
		});
		// The photo string stored after the save, kept to compare with what the next login brings
		// back.
		String sent = FlyWithUsSharedPreference.getUserProfileImageString(account);

		home.findViewById(R.id.textViewLogOut).performClick();
		// The header only shows the new first name and the photo matches only if the server kept
		// them, because logout and a fresh login come in between.
		home = AppDriver.start(Accounts.logIn(Accounts.openLogin(home), email, "secret1"));
		assertEquals("Mr Samuel Lee", LoginTest.text(home, R.id.textViewName));
		// Both sides are trimmed, so only leading or trailing whitespace may differ.
		assertEquals(sent.trim(), FlyWithUsSharedPreference.getUserProfileImageString(home).trim());
		ActivityUserAccount again = openAccount(home);
		assertEquals("3007654321", field(again, R.id.upMobile).getText().toString());
		assertEquals("Lahore", field(again, R.id.upCity).getText().toString());
	}

	/** The account screen, opened from the home menu's header picture. */
	static ActivityUserAccount openAccount(ActivityAppHome home) {
		// The header click starts the account screen, and AppDriver.start opens the intent it
		// started.
		home.findViewById(R.id.menu_header).performClick();
		return AppDriver.start(AppDriver.nextStarted(home));
	}

	/**
	 * The generic findViewById return is cast to EditText by the assignment; an id of another view
	 * type throws ClassCastException.
	 */
	private static EditText field(Activity screen, int id) {
		return screen.findViewById(id);
	}

	/** The picture the user picks from the gallery. */
	private static byte[] png() {
		// Makes a 120 by 120 bitmap in one colour; PNG is lossless, so the quality value of 100
		// has no effect.
		Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(30, 140, 90));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
