/*
 * Pays for a one-adult room by card twice in one test: the first try ends unpaid and the second,
 * with a paid redirect, completes the booking. pay plays the browser around the gateway screen. It
 * fetches the page the WebView loaded without following redirects, feeds a redirect URL to the
 * screen's WebViewClient and hands the screen's result back to the booking form. The test ends by
 * reading the payment response log under the stub.work folder, which must record both answers.
 */
package com.alrovex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityPaymentGateway;
import com.alrovex.hotel.activities.ActivityHotelBookingDetail;
import com.pk.flywithus.R;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: pay by card through the gateway page; its stand-in answers unpaid, a paid answer books the room. */
@RunWith(RobolectricTestRunner.class)
public class PayByCardTest {

	@Test
	public void unpaidGatewayFailsThenPaidOneBooksWithItsAuthCode() throws Exception {
		ActivityHotelBookingDetail booking = BookingFlow.bookAsKnownGuest(BookingFlow.openHotel(10, new int[]{1, 0}), "ali.card@example.com");
		booking.findViewById(R.id.checkBox1).performClick();

		String unpaid = pay(booking, null);
		// The page's own redirect is the unpaid one; the form then shows its failure message and
		// stays open to retry.
		assertTrue(unpaid, unpaid.startsWith("http://travel-portal.example/PG/MobilePayment.aspx?Status=False&AuthCode=&"));
		assertTrue(AppDriver.screenText(booking).contains("The payment did not go through. Please try again."));

		// A random 8-character auth code makes this run's log entry unique, so the log check
		// cannot match an earlier entry.
		String paid = "Status=True&AuthCode=A" + UUID.randomUUID().toString().substring(0, 8) + "&custid=1&amt=38920";
		pay(booking, "http://travel-portal.example/PG/MobilePayment.aspx?" + paid);
		Activity summary = AppDriver.start(AppDriver.nextStarted(booking));
		String text = AppDriver.screenText(summary);
		assertTrue(text, text.contains("Mr Ali Raza\n") && text.contains("Booking status\nConfirmed\n") && text.contains("PKR 38920\n"));

		File log = new File(System.getProperty("stub.work"), "logs/PaymentDetails/payment_response");
		// The log may appear after the summary does, hence the wait; read gives "" while the file
		// cannot be read.
		AppDriver.waitUntil(() -> log.exists() && read(log).contains(paid));
		// The unpaid answer's query, the part after '?', must be logged too.
		assertTrue(read(log).contains(unpaid.substring(unpaid.indexOf('?') + 1)));
	}

	/**
	 * Taps Book now, opens the gateway screen and plays its browser: fetches the page the WebView was
	 * given and hands its redirect (or the given paid one) to the screen; returns the gateway's redirect.
	 */
	private static String pay(ActivityHotelBookingDetail booking, String paid) throws Exception {
		booking.onBookHotelClick(null);
		Intent request = AppDriver.nextStarted(booking);
		// Both tries must ask the gateway for the same amount.
		assertEquals("38920", request.getStringExtra("Total_Amount"));
		ActivityPaymentGateway gateway = AppDriver.start(request);
		WebView web = gateway.findViewById(R.id.webview01);
		String redirect = BookingFlow.fetch(shadowOf(web).getLastLoadedUrl());
		// A given paid URL replaces the page's redirect; either goes to shouldOverrideUrlLoading
		// as if the WebView were navigating to it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, paid != null ? paid : redirect);
		AppDriver.waitUntil(gateway::isFinishing);
		// Results are not passed between activities here, so the gateway's result code and intent
		// are handed back to the booking form by hand.
		shadowOf(booking).receiveResult(request, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
		AppDriver.waitUntil(() -> true);
		return redirect;
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
