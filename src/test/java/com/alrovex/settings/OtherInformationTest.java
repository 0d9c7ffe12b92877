/*
 * Opens the other-information screen from the fifth entry of the home menu before each test. The
 * page test checks, for each of three pages, the URL loaded into the WebView, the server's real
 * reply for that URL, and that committing the page hides the preloader and keeps the title. It
 * then checks that without a network no page is started and an error text is shown. The support
 * test checks the dial intent and the e-mail chooser intent.
 */
package com.alrovex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovex.AppDriver;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.base.activities.ActivityOpenUrl;
import com.alrovex.base.activities.ActivityOtherInfomation;
import com.pk.flywithus.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27 terms, privacy policy and about pages; J28 contact by phone and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class OtherInformationTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityOtherInfomation info;

	@Before
	public void openOtherInformation() {
		// The language is set before home is built, so titles and error texts come out in English
		// and can be compared with the English strings.
		FlyWithUsSharedPreference.setLanguage("En", context);
		ActivityAppHome home = Robolectric.buildActivity(ActivityAppHome.class).setup().get();
		((ListView) home.findViewById(R.id.activity_main_menu_listview)).performItemClick(null, 5, 5);
		// The menu click starts the info screen without asking for a result, so it is read with
		// getNextStartedActivity.
		info = AppDriver.start(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void eachPageOpensInTheWebViewAndTheServerServesIt() throws Exception {
		info.onTermsOfUseClick(null);
		showsPage("Terms of Use", "http://travel-portal.example/TermsConditions.aspx", "Terms and Conditions");
		info.onPrivacyPolicyClick(null);
		showsPage("Privacy Policy", "http://travel-portal.example/Privacypolicy.aspx", "Privacy Policy");
		info.onAboutUsClick(null);
		showsPage("About Us", "http://travel-portal.example/aboutus.aspx", "About Us");

		// With no active network info, the About Us click starts no activity and shows the network
		// error text on the info screen instead.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		info.onAboutUsClick(null);
		assertNull(shadowOf(info).getNextStartedActivity());
		assertTrue(AppDriver.screenText(info).contains(context.getString(R.string.network_text_error)));
	}

	/**
	 * This has to follow the click that queued the page, since it takes the next started intent.
	 * The URL is also fetched for real, and the test needs status 200 and the given h1 heading in
	 * the body.
	 */
	private void showsPage(String title, String url, String heading) throws Exception {
		ActivityOpenUrl page = AppDriver.start(shadowOf(info).getNextStartedActivity());
		WebView web = page.findViewById(R.id.webview01);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + heading + "</h1>"));
		}
		// Robolectric's WebView loads nothing, so the page-commit callback is fired by hand; it is
		// this callback that hides the preloader.
		shadowOf(web).getWebViewClient().onPageCommitVisible(web, url);
		assertEquals(View.GONE, page.findViewById(R.id.preloader_layout_view).getVisibility());
		assertEquals(title, ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
	}

	@Test
	public void customerSupportDialsTheNumberAndWritesToTheSalesAddress() {
		info.onCustomerSupportClick(null);
		View panel = info.findViewById(R.id.layout_customer_support);
		AppDriver.waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		// Tapping the call row starts a dial intent and closes the panel again, so the panel has
		// to be reopened before the e-mail row can be used.
		info.findViewById(R.id.tollFreeCallRow).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+920000000000", dial.getDataString());
		AppDriver.waitUntil(() -> panel.getVisibility() == View.GONE);

		info.onCustomerSupportClick(null);
		AppDriver.waitUntil(() -> panel.getVisibility() == View.VISIBLE);
		info.findViewById(R.id.enquiryByEmailRow).performClick();
		// The e-mail intent comes wrapped in a chooser; the send intent with its address and
		// subject is carried in EXTRA_INTENT.
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("sales@travel-portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Enquiry / Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
