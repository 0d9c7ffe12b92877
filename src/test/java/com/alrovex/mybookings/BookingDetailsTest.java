/*
 * Checks the booking history details screen for two bookings made through Bookings. A card booking
 * (CC) shows guest, city, confirmed status, the stay, a USD amount, Voucher and Cancel booking,
 * with the payment status block hidden. An unpaid cash booking shows Pending and Cancel booking
 * but no Voucher. Each test signs up, books and opens the history under its own email.
 */
package com.alrovex.mybookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityBookingHistoryDetails;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: a row of the booking history opens its details (BindNewBookingDetails). */
@RunWith(RobolectricTestRunner.class)
public class BookingDetailsTest {

	@Test
	public void rowShowsTheBookedHotelStayAndAmount() {
		Context c = RuntimeEnvironment.getApplication();
		String email = Bookings.email("details");
		Bookings.signUp(c, email);
		// The returned reference picks the booking's row in that account's history.
		String ref = Bookings.book(c, email, "CC");

		ActivityBookingHistoryDetails details = Bookings.details(Bookings.history(email), ref);

		String s = AppDriver.screenText(details);
		assertTrue(s, s.contains("Sam Tester\n") && s.contains("Dubai, United Arab Emirates\n") && s.contains("HK ( Confirmed ) \n")
				&& s.contains("2 Adult, 0 Child\n") && s.matches("(?s).*\nUSD  \\d+\n.*") && s.contains("Voucher\n") && s.contains("Cancel booking\n"));
		// For a card booking the payment status block stays hidden.
		assertEquals(View.GONE, details.findViewById(R.id.paymentStatusLayout).getVisibility());
	}

	@Test
	public void unpaidCashBookingShowsPendingAndNoVoucher() {
		Context c = RuntimeEnvironment.getApplication();
		String email = Bookings.email("cash");
		Bookings.signUp(c, email);
		String ref = Bookings.book(c, email, "CASH");

		ActivityBookingHistoryDetails details = Bookings.details(Bookings.history(email), ref);

		String s = AppDriver.screenText(details);
		// Unpaid cash can still be cancelled, but offers no voucher.
		assertTrue(s, s.contains("Pending\n") && s.contains("Cancel booking\n") && !s.contains("Voucher\n"));
	}
}
