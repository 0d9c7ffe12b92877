/*
 * Walks a first-time guest from Book now through the login screen's guest dialog into the booking
 * form, pays by cash, then checks the summary, the voucher page and the way home. The name, email
 * and phone typed in the dialog must come back prefilled on the form. The country and dial code
 * pickers then switch both to the Emirates. Expected dates are computed from today: check-in 10
 * days and check-out 12 days ahead, matching the 2-night search BookingFlow.openHotel makes.
 */
package com.alrovex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityLogin;
import com.alrovex.hotel.activities.ActivityHotelBookingDetail;
import com.pk.flywithus.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10: Book now -> guest gate -> booking form -> pay by cash -> booking summary -> home. */
@RunWith(RobolectricTestRunner.class)
public class PayByCashTest {

	@Test
	public void guestBooksRoomPayingCash() throws Exception {
		Activity details = BookingFlow.openHotel(10, new int[]{2, 0});
		// No guest profile is stored, so Book now opens the login screen rather than the form.
		ActivityLogin login = AppDriver.start(BookingFlow.bookNow(details));
		login.onLoginAsGuestClick(null);
		Dialog guest = ShadowDialog.getLatestDialog();
		((TextView) guest.findViewById(R.id.name_edit_text)).setText("Sara Khan");
		((TextView) guest.findViewById(R.id.email_edit_text)).setText("sara.cash@example.com");
		((TextView) guest.findViewById(R.id.phone_num_edit_text)).setText("3001234567");
		guest.findViewById(R.id.login_guest_button).performClick();
		// The guest button starts the form from the login screen; formReady waits until the card
		// charges show before the form is read.
		ActivityHotelBookingDetail booking = BookingFlow.formReady(AppDriver.start(AppDriver.nextStarted(login)));
		String form = AppDriver.screenText(booking);
		assertTrue(form, form.contains("Creekside Hotel\n") && form.contains("Standard Room\n") && form.contains("Sara\nKhan\nsara.cash@example.com\n+92\n3001234567\nPakistan\n"));
		// The listed cancellation charge starts 7 days from today, 3 days before the check-in 10
		// days ahead.
		assertTrue(form, form.contains("PKR 23800  on and after " + LocalDate.now().plusDays(7).format(BookingFlow.date("dd-MMM-yyyy"))));

		// The same search serves both pickers, each changing only its own field; the phone number
		// typed earlier is kept.
		BookingFlow.pick(booking, R.id.contactInfoCountry, "Emirates");
		BookingFlow.pick(booking, R.id.contactInfoDialCode, "Emirates");
		BookingFlow.type(booking, R.id.room1Adult2FirstName, "Omar");
		BookingFlow.type(booking, R.id.room1Adult2LastName, "Khan");
		booking.findViewById(R.id.checkBox1).performClick();
		booking.findViewById(R.id.radio0).performClick();
		// Cash: 47600 PKR with zero charges.
		AppDriver.waitUntil(() -> AppDriver.screenText(booking).contains("You have to pay  PKR 47600  including transaction charges of  PKR 0"));
		form = AppDriver.screenText(booking);
		assertTrue(form, form.contains("+971\n3001234567\nUnited Arab Emirates\n"));
		Activity summary = AppDriver.withoutCleartext(() -> {
			booking.onBookHotelClick(null);
			return AppDriver.start(AppDriver.nextStarted(booking));
		});
		// The reference is read from the summary, then used in the expected text and to fetch the
		// voucher.
		String ref = ((TextView) summary.findViewById(R.id.textHotelRefid)).getText().toString();
		String in = LocalDate.now().plusDays(10).format(BookingFlow.date("MM/dd/yyyy"));
		String out = LocalDate.now().plusDays(12).format(BookingFlow.date("MM/dd/yyyy"));
		String text = AppDriver.screenText(summary);
		assertTrue(ref, ref.startsWith("HTS"));
		assertTrue(text, text.contains("Mr Sara Khan\nDubai, United Arab Emirates\nCreekside Hotel\n") && text.contains("Adults\n2\n")
				&& text.contains("Booking status\nConfirmed\nBooking reference\n" + ref + "\nCheck in\n" + in + "\nCheck out\n" + out + "\nRooms\n1\n")
				&& text.contains("PKR 47600\n"));
		// The voucher is fetched from the back office URL for this reference and shows the amount
		// with two decimals.
		String voucher = BookingFlow.fetch("http://bo.travel-portal.example/b2b/user/HTS/Hotel_Voucher.aspx?bkn=" + ref);
		assertTrue(voucher, voucher.contains("Sara Khan") && voucher.contains("Creekside Hotel") && voucher.contains("PKR 47600.00"));

		// OK on the summary must lead to the home screen.
		summary.findViewById(R.id.dialogButtonOK).performClick();
		Intent home = AppDriver.nextStarted(summary);
		assertEquals(ActivityAppHome.class.getName(), home.getComponent().getClassName());
	}
}
