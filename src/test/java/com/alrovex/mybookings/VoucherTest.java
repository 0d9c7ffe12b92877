/*
 * Follows a fresh booking from history to its details and taps Voucher. It checks that the voucher
 * screen's WebView was given an https URL. The test fetches that page itself and checks it names
 * the voucher, the reference and the guest. The page-visible callback is then played by hand, and
 * the preloader must be gone.
 */
package com.alrovex.mybookings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.alrovex.AppDriver;
import com.alrovex.base.activities.ActivityBookingHistoryDetails;
import com.alrovex.base.activities.ActivityShowVoucher;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: the details' Voucher button shows that booking's voucher page. */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

	@Test
	public void voucherShowsThePageOfThatBooking() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String email = Bookings.email("voucher");
		Bookings.signUp(c, email);
		String ref = Bookings.book(c, email, "CC");
		ActivityBookingHistoryDetails details = Bookings.details(Bookings.history(email), ref);

		Bookings.tap(details, "Voucher");
		ActivityShowVoucher voucher = AppDriver.start(AppDriver.nextStarted(details));

		WebView web = voucher.findViewById(R.id.webview01);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://"));
		String page = Bookings.fetch(url);
		assertTrue(page, page.contains("Hotel Voucher") && page.contains(ref) && page.contains("Sam Tester"));
		// Robolectric's WebView loads nothing, so the callback is fired by hand. The preloader
		// being GONE afterwards shows the screen hides it on that callback.
		shadowOf(web).getWebViewClient().onPageCommitVisible(web, url);
		assertEquals(View.GONE, voucher.findViewById(R.id.preloader_layout_view).getVisibility());
		assertTrue(AppDriver.screenText(voucher).contains("Voucher"));
	}
}
