/*
 * Shows an information screen whose buttons open web pages inside ActivityOpenUrl and slide up a
 * customer-support panel with call, email and cancel options. Each page handler first checks
 * connectivity and shows a blocking error dialog when offline. Otherwise it starts ActivityOpenUrl
 * with a "URL" extra and a "Title" extra, and the title is chosen from langCode, which onCreate
 * reads once from shared preferences. showCustomerSupportWindow reveals the panel, and every
 * option in it calls hideCustomerSupportWindow before doing its own work. Back navigation finishes
 * the activity with a bottom-in/top-out transition.
 */
package com.alrovex.base.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

public class ActivityOtherInfomation extends Activity {

	/**
	 * Set once in onCreate; the three page handlers compare it with "Ar" to pick the title, so it
	 * must be set before any click arrives.
	 */
	private String langCode;

	@Override
	public void onCreate(Bundle savedInstanceBundle)
	{
		super.onCreate(savedInstanceBundle);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		langCode= FlyWithUsSharedPreference.getLanguage(ActivityOtherInfomation.this);

		// Only the English layout is available for this screen
		if (langCode.equals("En"))
		{
			setContentView(R.layout.activity_app_other_information);
		}
	}

	/*--------------------------------------------------------------------------------------*/
	/*--------------This function is to go back on previous window---------------------------*/
	/*--------------------------------------------------------------------------------------*/
	public void onBackArrowClick(View view)
	{
		// Delegates to the overridden onBackPressed so the on-screen arrow and the system back key
		// share the same finish and transition.
		onBackPressed();
	}
	/*----------------------------------------------------------------------------------*/

	/*--------------------------------------------------------------------------------------*/
	/*--------------This function work when user click on Terms of Use---------------------*/
	/*--------------------------------------------------------------------------------------*/
	public void onTermsOfUseClick(View view)
	{
		// When offline, the error dialog replaces navigation; the isFinishing check keeps a Dialog
		// from being attached to a window that is already closing.
		if (!GlobalUtil.isNetworkAvailable(ActivityOtherInfomation.this))
		{
			if(!isFinishing())
			{
				showDialog(getResources().getString(R.string.network_text_error));
			}
		}
		else {
			// Any language code other than "Ar" falls through to the English title.
			Intent intent = new Intent(this, ActivityOpenUrl.class);
			intent.putExtra("URL", "http://travel-portal.example/TermsConditions.aspx");

			if (langCode.equals("Ar"))
			{
				intent.putExtra("Title", "شروط الخدمة");
			}
			else {
				intent.putExtra("Title", "Terms of Use");
			}

	/*---------Following line is used to set animation in change of activity----*/
			startActivity(intent);
			// Called right after startActivity so that right_in/left_out replaces the default
			// transition for this launch.
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
	/*----------------------------------------------------------------------------------*/

	/*--------------------------------------------------------------------------------------*/
	/*--------------This function work when user click on privacy_policy---------------------*/
	/*--------------------------------------------------------------------------------------*/
	public void onPrivacyPolicyClick(View view)
	{
		// Same offline check and launch pattern as Terms of Use, with a different page and title.
		if (!GlobalUtil.isNetworkAvailable(ActivityOtherInfomation.this))
		{
			if(!isFinishing())
			{
				showDialog(getResources().getString(R.string.network_text_error));
			}
		}
		else {
			Intent intent = new Intent(ActivityOtherInfomation.this, ActivityOpenUrl.class);
			intent.putExtra("URL", "http://travel-portal.example/Privacypolicy.aspx");

			if (langCode.equals("Ar"))
			{
				intent.putExtra("Title", "سياسة الخصوصيه");
			}
			else
			{
				intent.putExtra("Title", "Privacy Policy");
			}

	/*---------Following line is used to set animation in change of activity----*/
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
	/*----------------------------------------------------------------------------------*/

	/*--------------------------------------------------------------------------------------*/
	/*--------------This function work when user click on AboutUs---------------------*/
	/*--------------------------------------------------------------------------------------*/
	public void onAboutUsClick(View view)
	{
		// Same offline check and launch pattern as the other two page handlers.
		if (!GlobalUtil.isNetworkAvailable(ActivityOtherInfomation.this))
		{
			if(!isFinishing())
			{
				showDialog(getResources().getString(R.string.network_text_error));
			}
		}

		else {
			Intent intent = new Intent(ActivityOtherInfomation.this, ActivityOpenUrl.class);
			intent.putExtra("URL", "http://travel-portal.example/aboutus.aspx");

			if (langCode.equals("Ar"))
			{
				intent.putExtra("Title", "من نحن");
			}
			else
			{
				intent.putExtra("Title", "About Us");
			}

	/*---------Following line is used to set animation in change of activity----*/
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}
	/*----------------------------------------------------------------------------------*/

	/*--------------------------------------------------------------------------------------*/
	/*--------------This function is to show customer support options---------------------*/
	/*--------------------------------------------------------------------------------------*/
	public void onCustomerSupportClick(View view)
	{
		showCustomerSupportWindow();
	}

	public void showCustomerSupportWindow()
	{
		// The transparent view is shown at once, while the panel itself appears 100 ms later.
		findViewById(R.id.transparentView).setVisibility(View.VISIBLE);

		final View layout = findViewById(R.id.layout_customer_support);
		// The Runnable runs 100 ms later: it looks up the three rows, slides the panel up, and
		// then attaches a new listener to each row. Because a View holds one click listener,
		// reopening the panel replaces the earlier listeners rather than stacking them.
		layout.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				TextView txtCancel=(TextView)layout.findViewById(R.id.txtCancel);
				TextView tollFreeCallRow=(TextView)layout.findViewById(R.id.tollFreeCallRow);
				TextView enquiryByEmailRow=(TextView)layout.findViewById(R.id.enquiryByEmailRow);

				Animation anim= AnimationUtils.loadAnimation(ActivityOtherInfomation.this,
						R.anim.guest_slide_up_from_bottom);
				layout.startAnimation(anim);
				layout.setVisibility(View.VISIBLE);

				tollFreeCallRow.setOnClickListener(new CustomerSupportItemSelectedListener());
				enquiryByEmailRow.setOnClickListener(new CustomerSupportItemSelectedListener());
				txtCancel.setOnClickListener(new CustomerSupportItemSelectedListener());
			}
		}, 100);
	}

	/**
	 * Shared by all three rows; every tap hides the panel first. The toll-free row then calls
	 * makeCall, the email row opens an email chooser, and Cancel does nothing more.
	 */
	private class CustomerSupportItemSelectedListener implements
			View.OnClickListener {

		@Override
		public void onClick(View view)
		{
			hideCustomerSupportWindow(view);
			if(view.getId()==R.id.tollFreeCallRow)
			{
				makeCall();
			}
			else  if(view.getId()==R.id.enquiryByEmailRow)
			{
				// ACTION_SEND with type message/rfc822 narrows the chooser to email-capable apps;
				// the recipient, subject and body are prefilled.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"sales@travel-portal.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, "Enquiry / Support");
				intent.putExtra(Intent.EXTRA_TEXT, "Write your query here");

				intent.setType("message/rfc822");
				try
				{
					startActivity(Intent.createChooser(intent, "Select Email Sending App :"));
				}
				catch (ActivityNotFoundException ex)
				{
					// When no app can take the intent, a short toast replaces the crash that
					// ActivityNotFoundException would cause.
					Toast.makeText(ActivityOtherInfomation.this, "There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Any
	 * failure is printed and swallowed.
	 */
	private void makeCall()
	{
		try
		{
			Intent callIntent = new Intent();
			callIntent.setAction(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:+920000000000"));
			startActivity(callIntent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void hideCustomerSupportWindow(View view)
	{
		// The dim view goes away at once, but the panel keeps its visibility until the slide-down
		// animation has had time to play.
		findViewById(R.id.transparentView).setVisibility(View.GONE);

		final View layout = findViewById(R.id.layout_customer_support);
		Animation anim= AnimationUtils.loadAnimation(ActivityOtherInfomation.this,
				R.anim.guest_slide_down_from_top);
		layout.startAnimation(anim);

		// Posted on the tapped view; after 400 ms the panel is set GONE, so the animation is seen
		// before the view disappears.
		view.postDelayed(new Runnable() {
			@Override
			public void run()
			{
				findViewById(R.id.layout_customer_support).setVisibility(View.GONE);
			}
		}, 400);
	}
	/*------------------------------------------------------*/
	/*-----------This Function is used for Alert Window-----*/
	/*------------------------------------------------------*/
	public void showDialog(String message) {

		// Builds a translucent modal dialog that neither the back key nor an outside touch can
		// cancel, so the OK text is the only way out.
		final Dialog mDialog = new Dialog(ActivityOtherInfomation.this, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		// With FLAG_DIM_BEHIND, a dimAmount of 0.75 darkens the screen behind the dialog to 75%.
		mDialog.getWindow().getAttributes().dimAmount = .75f;
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Like the activity itself, the dialog must request its features before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog);
		mDialog.show();
		// The views exist only after setContentView, so they are looked up here; the message text
		// is filled in after show().
		final TextView subTextView = (TextView) mDialog.findViewById(R.id.tvSubText);
		TextView ok = (TextView) mDialog.findViewById(R.id.tvOk);
		subTextView.setText(message);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// The closing transition is applied right after finish so it replaces the default exit
		// animation.
		finish();
		overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
	}
}
