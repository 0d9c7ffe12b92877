/*
 * Checks a room's cancellation policy from the hotel details screen: its dates and amounts for the
 * searched stay, a room type the server cannot book, and the no-network case. It also checks how
 * CancellationPolicyResponse reformats the server's dates. Screen tests open the hotel through
 * HotelDetailsTest.openHotel, which searches 10 days ahead, so every expected date is today plus
 * 10 less some days. shown formats them as the dialog does, dd-MMM-yyyy in English.
 */
package com.alrovex.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.hotel.activities.ActivityReviewHotelDetails;
import com.alrovex.hotel.dto.CancellationPolicyResponse;
import com.pk.flywithus.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CancellationPolicyTest {

	/** J9: a room's policy link shows the server's policy for the searched stay in the app's dialog. */
	@Test
	public void policyOfARoom() {
		// Three nights, one room of two adults; the first row of the room list is the Deluxe Room.
		ActivityReviewHotelDetails details = HotelDetailsTest.openHotel("Dubai", "Palm Crescent Resort", 3, "", new int[]{2, 0});
		AppDriver.withoutCleartext(() -> {
			((ListView) details.findViewById(R.id.listViewRoomType)).getChildAt(0).findViewById(R.id.btnCancellationPolicy).performClick();
			// Waits for the dialog holding a parentLayout, not just any dialog.
			AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.parentLayout) != null);
			return null;
		});
		String dialog = AppDriver.screenText(details);
		LocalDate in = LocalDate.now().plusDays(10);
		// Deluxe Room: USD 320 a night, 3 nights, PKR 280 a dollar; free until 4 days before, one night from 3 days before
		assertTrue(dialog, dialog.contains("Free cancellation before  " + shown(in.minusDays(4))));
		// One night: 320 × 280 = 89600 PKR.
		assertTrue(dialog, dialog.contains("PKR 89600  on and after " + shown(in.minusDays(3))));
		// All three nights, 960 × 280 = 268800 PKR, from check-in day itself.
		assertTrue(dialog, dialog.contains("PKR 268800  on and after " + shown(in)));
	}

	/** A room type with fewer rooms left than asked for: the app's no-room message, and the screen stays. */
	@Test
	public void roomTheServerCannotBook() {
		// Two rooms asked for; the second row, the Sea View Suite, has fewer left than that.
		ActivityReviewHotelDetails details = HotelDetailsTest.openHotel("Karachi", "Clifton Seaview", 2, "", new int[]{2, 0}, new int[]{1, 0});
		// The assertion below pins that the second row shown is the suite.
		View suite = ((ListView) details.findViewById(R.id.listViewRoomType)).getChildAt(1);
		assertEquals("Sea View Suite", ((TextView) suite.findViewById(R.id.textViewType)).getText().toString());
		suite.findViewById(R.id.btnCancellationPolicy).performClick();
		String message = details.getString(R.string.no_room_available_message);
		// The no-room text comes from the app's strings, so the check follows its wording.
		AppDriver.waitUntil(() -> AppDriver.screenText(details).contains(message));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tvOk).performClick();
		assertFalse(dialog.isShowing());
		// OK only closes the dialog; the details screen stays open.
		assertFalse(details.isFinishing());
	}

	/** Without a network the policy link says so, and OK leaves the screen open. */
	@Test
	public void policyWithoutNetwork() {
		ActivityReviewHotelDetails details = HotelDetailsTest.openHotel("Dubai", "Palm Crescent Resort", 3, "", new int[]{2, 0});
		// With no active network, the app sees no connection when the link is tapped.
		shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((ListView) details.findViewById(R.id.listViewRoomType)).getChildAt(0).findViewById(R.id.btnCancellationPolicy).performClick();
		// No wait is needed: the network message shows at once on the tap.
		assertTrue(AppDriver.screenText(details).contains(details.getString(R.string.network_text_error)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tvOk).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(details.isFinishing());
	}

	/** Policy dates come as "MM/dd/yyyy" with or without a time and read "dd/MMM/yyyy"; charged ones are listed. */
	@Test
	public void policyDatesAreFormatted() {
		// The first policy has a time and price 0.00; the second has a one-digit day, no time and
		// price 0.01.
		CancellationPolicyResponse policy = new CancellationPolicyResponse().fromJson("{\"CancellationPolicy_RS\":{\"Policies\":{\"Policy\":["
				+ "{\"@Type\":\"cancellation\",\"@DateFrom\":\"11/28/2026 00:00:00\",\"@DateTo\":\"12/02/2026 00:00:00\",\"@Desc\":\"\",\"@Gross_Price\":\"0.00\"},"
				+ "{\"@Type\":\"cancellation\",\"@DateFrom\":\"12/3/2026\",\"@DateTo\":\"01/05/2027\",\"@Desc\":\"\",\"@Gross_Price\":\"0.01\"}]}}}");
		assertEquals("28/Nov/2026", policy.getPolicyList().get(0).get("@DateFrom"));
		assertEquals("02/Dec/2026", policy.getPolicyList().get(0).get("@DateTo"));
		// The one-digit day 3 comes out padded as 03.
		assertEquals("03/Dec/2026", policy.getPolicyList().get(1).get("@DateFrom"));
		assertEquals("05/Jan/2027", policy.getPolicyList().get(1).get("@DateTo"));
		// Only the charged policy, 0.01 here, puts its from-date in the list.
		assertEquals(Collections.singletonList("03/Dec/2026"), policy.getFromDateList());
	}

	private static String shown(LocalDate date) {
		return date.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
	}
}
