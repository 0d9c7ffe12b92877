/*
 * Checks the forgot-password dialog on the login screen against the stub server: a registered
 * address gets the sent message, and an unknown one gets the no-account message. The forgot helper
 * fills and submits the dialog, then acts as the browser for the screen's WebView. It takes the
 * URL the screen loaded, fetches it with Accounts.redirect to learn where the page redirects, and
 * feeds that address to the screen's WebViewClient. The result is read back through
 * LoginTest.banner.
 */
package com.alrovex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.alrovex.base.activities.ActivityLogin;
import com.pk.flywithus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J15 forgot password: the FGTPWD page answers and the login screen shows its banner. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	@Test
	public void aKnownEmailIsToldThePasswordWasSent() throws Exception {
		String email = Accounts.email("forgot");
		// The server must hold this address before the dialog asks about it, or the known-address
		// case cannot be told apart from the unknown one.
		Accounts.register(email, "secret1");
		ActivityLogin login = forgot(email);
		assertEquals(login.getString(R.string.l_password_send_message), LoginTest.banner(login));
	}

	@Test
	public void anUnknownEmailIsToldNoAccountWasFound() throws Exception {
		// Accounts.email adds a counter and nanoTime, so this address has not been registered
		// before.
		ActivityLogin login = forgot(Accounts.email("nobody"));
		assertEquals(login.getString(R.string.l_email_existance_message), LoginTest.banner(login));
	}

	/** Asks for the password from the login screen's dialog; the test plays the browser the page is loaded in. */
	private static ActivityLogin forgot(String email) throws Exception {
		ActivityLogin login = Accounts.openLogin(Accounts.home());
		login.findViewById(R.id.textView).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.email_edit_text)).setText(email);
		dialog.findViewById(R.id.submit_button).performClick();
		WebView web = login.findViewById(R.id.webview01);
		String url = shadowOf(web).getLastLoadedUrl();
		// The screen has to load a real https page for the redirect fetch to work; on failure the
		// assertion message shows the URL.
		assertTrue(url, url.startsWith("https://"));
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client gets the calls in the order a WebView makes them: first the resource load,
		// then the redirect as a navigation, then page finished.
		client.onLoadResource(web, url);
		// This is the stub's status address, such as SendAppAlertsStatus.aspx with x=true or
		// x=false, and it is what the client sees as the next page.
		String status = Accounts.redirect(url);
		client.shouldOverrideUrlLoading(web, status);
		client.onPageFinished(web, status);
		return login;
	}
}
