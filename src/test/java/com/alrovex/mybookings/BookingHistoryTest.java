/*
 * Checks the booking history list against bookings made on the server. A user signs up, and one
 * booking is made under their e-mail and one under another. The list reached by logging in must
 * then show only their own row. A user with no booking gets a dialog instead, and its OK closes
 * the list. Each test makes a fresh e-mail, so bookings left on the server by earlier runs are not
 * counted.
 */
package com.alrovex.mybookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityBookingHistoryList;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J19: the booking history of the logged-in e-mail. */
@RunWith(RobolectricTestRunner.class)
public class BookingHistoryTest {

	@Test
	public void listsTheBookingsOfTheLoggedInEmailOnly() {
		Context c = RuntimeEnvironment.getApplication();
		String email = Bookings.email("history");
		Bookings.signUp(c, email);
		String ref = Bookings.book(c, email, "CC");
		// This booking is under a different fresh e-mail, so the count of 1 below shows the list
		// is filtered by e-mail.
		Bookings.book(c, Bookings.email("other"), "CC");

		ActivityBookingHistoryList list = Bookings.history(email);

		ListView rows = list.findViewById(R.id.booking_history_listView);
		// The adapter appears only once the server has answered, so reading the count before this
		// wait could fail.
		AppDriver.waitUntil(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		AppDriver.waitUntil(() -> AppDriver.screenText(list).contains(ref));
		String row = AppDriver.screenText(list);
		assertTrue(row, row.contains("Hotel\n") && row.contains("Sam Tester") && row.contains("HK"));
	}

	@Test
	public void noBookingShowsTheDialogAndOkClosesTheList() {
		Context c = RuntimeEnvironment.getApplication();
		String email = Bookings.email("nobooking");
		Bookings.signUp(c, email);
		ActivityBookingHistoryList list = Bookings.history(email);

		AppDriver.waitUntil(() -> AppDriver.screenText(list).contains(c.getString(R.string.h_no_history_message)));
		ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();
		assertTrue(list.isFinishing());
	}
}
