/*
 * Tracks a booking by its reference from the home menu's "Track your booking" screen. One test
 * books on the server and enters the reference padded with spaces. It then checks the details
 * screen shows the guest, the city, a confirmed status and a whole USD amount. The other test
 * checks two failure cases. An empty reference gives a toast and opens nothing. An unknown
 * reference opens the details screen with its content hidden behind an error alert, whose button
 * closes it.
 */
package com.alrovex.mybookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityTrackBooking;
import com.alrovex.base.activities.ActivityTrackBookingDetails;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J23: home menu "Track your booking" -> a reference -> that booking's details. */
@RunWith(RobolectricTestRunner.class)
public class TrackBookingTest {

	/**
	 * This types the reference and taps find, then returns the started details screen. It does not
	 * wait for the server, so callers must wait on the screen text or an alert.
	 */
	private static ActivityTrackBookingDetails track(ActivityTrackBooking screen, String ref) {
		((EditText) screen.findViewById(R.id.editTextReferenceNo)).setText(ref);
		screen.findViewById(R.id.findDetailsLayout).performClick();
		return AppDriver.start(AppDriver.nextStarted(screen));
	}

	@Test
	public void referenceShowsThatBooking() {
		Context c = RuntimeEnvironment.getApplication();
		// The e-mail is never signed up, because tracking needs only the reference.
		String ref = Bookings.book(c, Bookings.email("track"), "CC");

		ActivityTrackBooking screen = Bookings.menu(Bookings.home(), "Track your booking");
		ActivityTrackBookingDetails details = AppDriver.withoutCleartext(() -> {
			// The spaces around the reference mean the lookup must still find the booking when the
			// input is padded.
			ActivityTrackBookingDetails d = track(screen, " " + ref + " ");
			AppDriver.waitUntil(() -> AppDriver.screenText(d).contains(ref));
			return d;
		});
		String s = AppDriver.screenText(details);
		// The regex needs a line of "USD " followed only by digits, e.g. "\nUSD 240\n", so an
		// amount shown with decimals fails. (?s) lets .* cross line breaks.
		assertTrue(s, s.contains("Sam Tester\n") && s.contains("Dubai\n") && s.contains("HK ( Confirm ) \n") && s.matches("(?s).*\nUSD \\d+\n.*"));
	}

	@Test
	public void emptyOrUnknownReferenceGetsTheAppsOwnMessages() {
		ActivityTrackBooking screen = Bookings.menu(Bookings.home(), "Track your booking");
		screen.findViewById(R.id.findDetailsLayout).performClick();
		assertEquals("Please enter booking reference number", ShadowToast.getTextOfLatestToast());
		// An empty reference must start no activity, so the toast comes from the search screen
		// itself.
		assertNull(shadowOf(screen).getNextStartedActivity());

		ActivityTrackBookingDetails details = track(screen, "HTSNOSUCH");
		AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(details.getString(R.string.something_wrong_text), shadowOf(alert).getMessage().toString());
		// For an unknown reference, the details' root layout stays GONE while the alert is shown.
		assertEquals(View.GONE, details.findViewById(R.id.rootParentLayout).getVisibility());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil(details::isFinishing);
	}
}
