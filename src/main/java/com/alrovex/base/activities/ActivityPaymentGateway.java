/*
 * Loads a payment gateway page in a WebView and returns the payment outcome to the activity that
 * started it. onCreate builds the gateway URL from intent extras (amount, first and last name,
 * email, mobile, gateway code, currency) and a fresh 8-digit customer id, then configures
 * JavaScript, cookies and myWebClient before loading it. The client watches every navigation, and
 * when it reaches the MobilePayment result page, getUrlParametersAndSetResult logs the raw query
 * to the server. It then parses Status and AuthCode and finishes with RESULT_OK carrying both.
 * Pressing back finishes with RESULT_CANCELED instead.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.hotel.asynctask.WriteLogOnServerTask;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPaymentGateway extends Activity
{
	private WebView webview;
	/**
	 * Built in onCreate and reused by the web client, which sets the cookie on this URL again
	 * before each redirect it loads.
	 */
	private String payment_gateway_Url;
	private View preLoaderLayout;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceBundle)
	{
		super.onCreate(savedInstanceBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		String language = FlyWithUsSharedPreference.getLanguage(ActivityPaymentGateway.this);
		if (language.equals("Ar"))
		{
			setContentView(R.layout.activity_app_payment_gateway_ar);
		}
		else
		{
			setContentView(R.layout.activity_app_payment_gateway);
		}

		preLoaderLayout=findViewById(R.id.preloader_layout_view);
		Intent intent = getIntent();
		if (intent != null)
		{
			// Total_Amount arrives as a decimal string and is rounded to a whole number, e.g.
			// "1234.5" becomes 1235 and then "1235".
			String total_payable_amount = String.valueOf(Math.round(Double.parseDouble(intent
					.getStringExtra("Total_Amount"))));
			Log.d("total_payable_amount.", "" + total_payable_amount);

			String userFirstName = intent.getStringExtra("UserFirstName");
			// Only the first word is kept, e.g. "Mary Ann" becomes "Mary".
			if (userFirstName.contains(" "))
			{
				userFirstName = userFirstName.split(" ")[0];
			}
			String userLastName = intent.getStringExtra("UserLastName");
			userLastName = userLastName.equals("") ? "" : intent.getStringExtra("UserLastName");
			String custId = GlobalUtil.get8DigitGuid();
			String userEmail = intent.getStringExtra("UserEmail");
			String userMobile = intent.getStringExtra("UserMobile");
			String gatewayCode = intent.getStringExtra("GetWayCode");
			String currency = intent.getStringExtra("PGCurrency");

			// The name, email and mobile are percent-encoded with Uri.encode; custId, amount,
			// gateway code and currency are inserted as they are.
			payment_gateway_Url = "https://travel-portal.example/PG/gateway.aspx?custid=" + custId + "&amt=" + total_payable_amount
					+ "&companyId=HTS&cardtype=&gateWayCode=" + gatewayCode + "&IsMobIOS=True&FirstName="
					+ Uri.encode(userFirstName) + "&LastName=" + Uri.encode(userLastName) + "&Email=" + Uri.encode(userEmail)
					+ "&Mobile="
					+ Uri.encode(userMobile) +
					"&Add=&Zip=&Country=&City=&Billingcity=&DOB=&CompCurr=PKR&TransCurr=" + currency + "&pgCurr=" + currency;
			Log.d("pament_gateway_Url", "" + payment_gateway_Url);
		}

		webview = (WebView) findViewById(R.id.webview01);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webview.setWebViewClient(new myWebClient());
		// On Lollipop and later, third-party cookies must be enabled per WebView; earlier versions
		// only offer the global accept flag.
		CookieSyncManager.createInstance(ActivityPaymentGateway.this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
		}
		else
		{
			CookieManager.getInstance().setAcceptCookie(true);
		}
		CookieManager.getInstance().setCookie(payment_gateway_Url, "key=value");
		webview.loadUrl(payment_gateway_Url);
	}

	private class myWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// baseUrl is everything before the first "?", and urlParts[1] is the query that
			// follows it. The base is compared, ignoring case, with the http and https result
			// pages, with and without "www".
			String[] urlParts = url.split(Pattern.quote("?"));
			String baseUrl = urlParts[0];

			// The gateway redirects to this page with the payment result in the query string
			if (baseUrl.equalsIgnoreCase("http://travel-portal.example/PG/MobilePayment.aspx")
					|| baseUrl.equalsIgnoreCase("https://travel-portal.example/PG/MobilePayment.aspx")
					|| baseUrl.equalsIgnoreCase("http://www.travel-portal.example/PG/MobilePayment.aspx")
					|| baseUrl.equalsIgnoreCase("https://www.travel-portal.example/PG/MobilePayment.aspx"))
			{
				// Returning false lets the WebView load the result page itself while the activity
				// records the result and finishes.
				getUrlParametersAndSetResult(urlParts[1]);
				return false;
			}

			else
			{
				CookieManager.getInstance().setCookie(payment_gateway_Url, "key=value");
				// Every other URL is loaded explicitly into this WebView, and returning true stops
				// the default handling, so navigation never leaves the activity.
				view.loadUrl(url);
				return true;
			}
		}

		@Override
		public void onPageCommitVisible(WebView view, String url)
		{
			super.onPageCommitVisible(view, url);
			// Once the first content is visible, the preloader is hidden and the WebView shown;
			// the null check covers layouts without a preloader view.
			if(preLoaderLayout!=null)
			{
				preLoaderLayout.setVisibility(View.GONE);
			}
			webview.setVisibility(View.VISIBLE);
		}
	}

	/*--------------------------------------------------------------------------------------*/
	/*--------------This function is to go back on previous window---------------------------*/
	/*--------------------------------------------------------------------------------------*/
	public void onBackArrowClick(View view)
	{
		onBackPressed();
	}

	public void getUrlParametersAndSetResult(String url)
	{
		// The raw query is logged before parsing, so it is recorded even when parsing finds
		// nothing.
		callWebServiceToWriteLog(url, "payment_response");

		try
		{
			String status = "";
			String authcode = "";
			// Status must be the first pair and AuthCode the second, e.g.
			// "Status=Success&AuthCode=123" gives "Success" and "123". A pair holding more than
			// one '=', or pairs in another order, leave the values empty.
			if(url.contains("&"))
			{
				String[] urlResponseparts = url.split(Pattern.quote("&"));
				if (urlResponseparts.length >= 2)
				{
					if (urlResponseparts[0].contains("Status"))
					{
						String[] statuspart = urlResponseparts[0].split(Pattern.quote("="));
						if (statuspart.length == 2)
						{
							status = statuspart[1].trim();
						}
					}

					if (urlResponseparts[1].contains("AuthCode"))
					{
						String[] authcodepart = urlResponseparts[1].split(Pattern.quote("="));
						if (authcodepart.length == 2)
						{
							authcode = authcodepart[1].trim();
						}
					}
				}
			}
			else
			{
				// Without '&', only a status can be read, e.g. "Status=Failed" gives "Failed"
				// while authcode stays empty.
				if(url.contains("=") && url.contains("Status"))
				{
					String[] statuspart = url.split(Pattern.quote("="));
					if (statuspart.length == 2)
					{
						status = statuspart[1].trim();
					}
				}
			}

			// The results are added to the launching intent, which is then handed back as the
			// result data.
			Intent intent = getIntent();
			intent.putExtra("PaymentStatus", status);
			intent.putExtra("AuthCode", authcode);
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*---------------------------------------------------------------------------------------*/
	/*----------------------------------------onBackPressed----------------------------------*/
	/*---------------------------------------------------------------------------------------*/
	@Override
	public void onBackPressed()
	{
		// The launching intent goes back unchanged with RESULT_CANCELED, so the caller sees no
		// PaymentStatus extra.
		setResult(Activity.RESULT_CANCELED, getIntent());
		finish();
		overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
	}

	/**
	 * Wraps the text in a JSON payload for WriteLogOnServerTask, with the second parameter used as
	 * the file name. It is static, so it holds no reference to the activity.
	 */
	private static void callWebServiceToWriteLog(String content, String urlparts)
	{
		try
		{
			JSONObject postdata = new JSONObject();
			postdata.put("FolderName", "PaymentDetails");
			postdata.put("FileName", urlparts);
			postdata.put("AppSource", "Android");
			postdata.put("CompCode", "HTS");
			postdata.put("Content", content);
			new WriteLogOnServerTask().execute(postdata.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
