/*
 * Drives the hotel booking form under Robolectric to check three rules. Every guest name field of
 * every room must be filled before payment starts. Card charges are a percentage or a fixed
 * amount, converted at the rate. Cash is refused when the first charged day is too close. Each
 * test opens a hotel through BookingFlow with a stored guest profile, so Book now lands straight
 * on the booking form. The helpers read each outcome from the latest dialog (tapBook), the toast
 * count (payByCash) and the two amount labels (amounts).
 */
package com.alrovex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.hotel.activities.ActivityHotelBookingDetail;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the booking form rests on: guest names per room, charges and amounts, when cash is offered. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

	/**
	 * Text of the form's dialog whenever any guest name is missing; every refused tap in the names
	 * test must show exactly this text.
	 */
	private static final String FILL_IN = "Please fill in all the guest details.";

	@Test
	public void everyGuestOfEveryRoomNeedsFirstAndLastName() {
		// Two rooms, {2,0} and {1,1}, ask for names of room 1's second adult and room 2's adult
		// and child; room 1's first adult needs no typing, as the final booking goes through
		// without it.
		ActivityHotelBookingDetail booking = BookingFlow.bookAsKnownGuest(BookingFlow.openHotel(10, new int[]{2, 0}, new int[]{1, 1}), "ali.names@example.com");
		// Ticked once at the start, so every later refusal comes from a missing name alone.
		booking.findViewById(R.id.checkBox1).performClick();
		assertEquals(FILL_IN, tapBook(booking));
		BookingFlow.type(booking, R.id.room1Adult2FirstName, "Hina");
		assertEquals("room 1, adult 2 without last name", FILL_IN, tapBook(booking));
		BookingFlow.type(booking, R.id.room1Adult2LastName, "Raza");
		// Filling one field at a time shows that each name is checked on its own: a single filled
		// name still leaves the guest refused.
		assertEquals("room 2, adult 1 without names", FILL_IN, tapBook(booking));
		BookingFlow.type(booking, R.id.room2Adult1LastName, "Malik");
		assertEquals("room 2, adult 1 without first name", FILL_IN, tapBook(booking));
		BookingFlow.type(booking, R.id.room2Adult1FirstName, "Usman");
		BookingFlow.type(booking, R.id.room2Child1FirstName, "Zara");
		assertEquals("room 2, child 1 without last name", FILL_IN, tapBook(booking));
		BookingFlow.type(booking, R.id.room2Child1LastName, "Malik");
		// A blank contact first name gives a field error instead of a dialog, so tapBook returns
		// null here.
		BookingFlow.type(booking, R.id.contactInfoFirstName, "");
		assertNull(tapBook(booking));
		assertEquals("first name can not be blank", ((EditText) booking.findViewById(R.id.contactInfoFirstName)).getError().toString());
		BookingFlow.type(booking, R.id.contactInfoFirstName, "Ali");
		// Called directly rather than through tapBook, because this tap must start the next screen
		// and tapBook asserts that nothing starts.
		booking.onBookHotelClick(null);
		// BNKLFPKR is the gateway code carried for the card in PKR, the method picked when the
		// form opens.
		assertEquals("3 adults and a child of 2 rooms named: on to the card payment", "BNKLFPKR", AppDriver.nextStarted(booking).getStringExtra("GetWayCode"));
	}

	@Test
	public void chargesArePercentOrFixedAndConvertedByRate() {
		ActivityHotelBookingDetail booking = BookingFlow.bookAsKnownGuest(BookingFlow.openHotel(10, new int[]{2, 0}), "ali.charges@example.com");
		// room USD 170 at PKR 280; card in PKR: 2.5 % = USD 4
		assertEquals("PKR 48720 / You have to pay  PKR 48720  including transaction charges of  PKR 1120", amounts(booking));
		// card in USD: a fixed USD 6
		AppDriver.withoutCleartext(() -> {
			// radio1 is the card in USD; the new amounts arrive later, so the wait is on USD
			// showing.
			booking.findViewById(R.id.radio1).performClick();
			AppDriver.waitUntil(() -> amounts(booking).contains("USD"));
			return null;
		});
		// 170 + a fixed 6 = 176 USD to pay; the total label shows the same 176 at 280, 49280 PKR.
		assertEquals("PKR 49280 / You have to pay  USD 176  including transaction charges of  USD 6", amounts(booking));
		// cash: no charge
		booking.findViewById(R.id.radio0).performClick();
		// Cash adds nothing: 170 × 280 = 47600 PKR.
		AppDriver.waitUntil(() -> amounts(booking).contains("PKR 0"));
		assertEquals("PKR 47600 / You have to pay  PKR 47600  including transaction charges of  PKR 0", amounts(booking));

		// Back to the USD card before booking, so the gateway intent must carry the USD figure.
		booking.findViewById(R.id.radio1).performClick();
		AppDriver.waitUntil(() -> amounts(booking).contains("USD"));
		BookingFlow.type(booking, R.id.room1Adult2FirstName, "Hina");
		BookingFlow.type(booking, R.id.room1Adult2LastName, "Raza");
		booking.findViewById(R.id.checkBox1).performClick();
		booking.onBookHotelClick(null);
		Intent gateway = AppDriver.nextStarted(booking);
		// The gateway gets 176 in USD, not any PKR figure from the labels.
		assertEquals("176 USD", gateway.getStringExtra("Total_Amount") + " " + gateway.getStringExtra("PGCurrency"));
	}

	@Test
	public void cashOnlyWhenTheFirstChargeIsAtLeastTwoDaysAway() {
		// check-in in 5 days: the first charged day is in 2 days
		ActivityHotelBookingDetail booking = BookingFlow.bookAsKnownGuest(BookingFlow.openHotel(5, new int[]{2, 0}), "ali.cash5@example.com");
		// Check-in 5 days ahead puts the first charge 2 days away, which still allows cash.
		assertTrue(payByCash(booking));
		// check-in in 4 days: the first charged day is tomorrow
		ActivityHotelBookingDetail nearer = BookingFlow.bookAsKnownGuest(BookingFlow.openHotel(4, new int[]{2, 0}), "ali.cash4@example.com");
		// One day away: cash is refused.
		assertTrue("first charge in 1 day", !payByCash(nearer));
	}

	/** Taps Book now; returns the message of the dialog it shows (closing it), or null. */
	private static String tapBook(ActivityHotelBookingDetail booking) {
		booking.onBookHotelClick(null);
		AppDriver.waitUntil(() -> true);
		// The latest dialog may be an earlier one already closed, so it counts only while showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		String text = ((TextView) dialog.findViewById(R.id.tvSubText)).getText().toString();
		// OK closes the dialog, leaving the form ready for the next tap.
		dialog.findViewById(R.id.tvOk).performClick();
		// A refused tap must not also start the payment screen.
		assertNull(shadowOf(booking).getNextStartedActivity());
		return text;
	}

	/** Picks cash; true when it is taken, false when refused ("Cash Booking is not allowed.", card in PKR picked again). */
	private static boolean payByCash(ActivityHotelBookingDetail booking) {
		// The count before the tap tells a new toast from earlier ones.
		int toasts = ShadowToast.shownToastCount();
		booking.findViewById(R.id.radio0).performClick();
		// Whichever comes first, a refusal toast or the zero-charge cash total, decides the
		// result.
		AppDriver.waitUntil(() -> ShadowToast.shownToastCount() > toasts || amounts(booking).contains("PKR 0"));
		if (ShadowToast.shownToastCount() == toasts) {
			return true;
		}
		assertEquals("Cash Booking is not allowed.", ShadowToast.getTextOfLatestToast());
		// On refusal the form falls back to radio2, the card in PKR, with cash unchecked.
		assertTrue(((RadioButton) booking.findViewById(R.id.radio2)).isChecked() && !((RadioButton) booking.findViewById(R.id.radio0)).isChecked());
		return false;
	}

	/**
	 * Joins the total label and the amount-with-charges label with " / ", the string the charges
	 * test compares whole.
	 */
	private static String amounts(ActivityHotelBookingDetail booking) {
		return ((TextView) booking.findViewById(R.id.txtTotalPrice)).getText() + " / " + ((TextView) booking.findViewById(R.id.txtAmountWithCharges)).getText();
	}
}
