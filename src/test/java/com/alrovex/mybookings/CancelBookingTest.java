/*
 * Cancels a fresh booking from its details screen. The booking is reached through the history
 * list, and Cancel booking is tapped. The test fetches the conditions page the WebView was given
 * and checks it names the booking. It then confirms with Continue, accepts the success alert, and
 * hands the details' result back to the list. The list must reload showing the cancelled status.
 * Each step waits on the screen or dialog the step before it opened, so the order matters.
 */
package com.alrovex.mybookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityBookingHistoryDetails;
import com.alrovex.base.activities.ActivityBookingHistoryList;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J22: conditions page, Continue -> BookingCancellation_Out -> "cancelled", and the list reloads with the new status. */
@RunWith(RobolectricTestRunner.class)
public class CancelBookingTest {

	@Test
	public void continueCancelsTheBookingAndTheListShowsIt() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String email = Bookings.email("cancel");
		Bookings.signUp(c, email);
		String ref = Bookings.book(c, email, "CC");
		ActivityBookingHistoryList list = Bookings.history(email);
		ActivityBookingHistoryDetails details = Bookings.details(list, ref);
		// Kept so receiveResult below can match the details' result to the request the list
		// started it with.
		Intent opened = details.getIntent();

		Bookings.tap(details, "Cancel booking");
		WebView web = details.findViewById(R.id.webview01);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://"));
		assertTrue(Bookings.fetch(url).contains(ref));
		// Robolectric's WebView loads nothing, so the test fires the client's page-visible
		// callback itself, as if the page had shown.
		shadowOf(web).getWebViewClient().onPageCommitVisible(web, url);
		assertTrue(AppDriver.screenText(details).contains("Cancel Booking\n"));
		AppDriver.withoutCleartext(() -> {
			Bookings.tap(details, "Continue");
			AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			return null;
		});
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(c.getString(R.string.h_cancel_successful_message), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitUntil(details::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

		// The details screen's result is not passed back by itself. This call delivers the code
		// and intent the details screen set.
		shadowOf(list).receiveResult(opened, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		// The status "CL" appears only after the list has reloaded from the server following the
		// result.
		AppDriver.waitUntil(() -> AppDriver.screenText(list).contains("CL\n"));
		assertTrue(AppDriver.screenText(list).contains(ref));
	}
}
