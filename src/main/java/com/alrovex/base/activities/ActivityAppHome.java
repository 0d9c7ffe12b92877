/*
 * Serves as the app's home screen: a sliding side-menu layout whose list maps English labels to
 * other screens, with a hotel search fragment added to the content area on first creation and
 * given any coupon code from the launching intent. Each onResume reads the stored profile fields,
 * picks one of four header states, and writes the login type and a "true"/"false" login status
 * back to shared preferences. onAccountClick later reads that status and the loginType field to
 * choose between the account and register screens. Logout clears the same stored fields, so the
 * next onResume shows the logged-out header.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.adapter.AppHomeMenuListAdapter;
import com.alrovex.hotel.activities.ActivityTopHotels;
import com.alrovex.hotel.fragments.SearchHotelFragment;
import com.alrovex.ui.widget.AppMenuLayoutLTR;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

public class ActivityAppHome extends BaseMainActivity {
	/**
	 * Menu labels; onMenuItemClick indexes this with the list position, so it must stay in the
	 * same order as the items the adapter shows.
	 */
	private String[] lvMenuItems;
	/**
	 * Root view that holds both the content and the sliding menu; header views are looked up
	 * through it, and every menu close checks isMenuShown before calling toggleMenu.
	 */
	private AppMenuLayoutLTR mainLayout;
	/**
	 * defaultCouponCode comes from the launching intent and is passed on to the search fragment;
	 * loginType is set in onResume and read by onAccountClick.
	 */
	private String defaultCouponCode, loginType;
	private String selectedLang;

	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		GlobalUtil.writeDateToFile("null", this, "pk_hotel_calendar_date");

		selectedLang = FlyWithUsSharedPreference.getLanguage(this);

		// The comparison is case-sensitive, so only the exact value "En" loads this layout and the
		// menu labels.
		if (selectedLang.equals("En")) {
			mainLayout = (AppMenuLayoutLTR) getLayoutInflater().inflate(
					R.layout.activity_app_home, null);
			lvMenuItems = getResources().getStringArray(R.array.menu_items);
		}
		// The content view is set before the ListView lookup below, because that lookup goes
		// through the activity's findViewById rather than mainLayout.
		setContentView(mainLayout);
		initializeViews();

		if (getIntent() != null) {

			defaultCouponCode = getIntent().getStringExtra("DefaultCouponCode");

			String status = getIntent().getStringExtra("UpdateStatus");
			// Only the text "false", in any case, opens the update dialog; a missing extra or any
			// other value leaves it closed.
			if (status != null && status.equalsIgnoreCase("false")) {
				showUpdateDialog();
			}
		}

		ListView menttLvData = (ListView) findViewById(R.id.activity_main_menu_listview);

		menttLvData.setAdapter(new AppHomeMenuListAdapter(this, selectedLang,
				lvMenuItems));
		menttLvData.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				onMenuItemClick(position);
			}
		});

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		// After recreation the fragment manager restores the earlier fragment itself, so adding
		// again when savedInstanceState is non-null would stack a second search fragment in the
		// container.
		if (selectedLang.equals("En") && savedInstanceState == null) {
			Fragment searchHotelFragment = SearchHotelFragment
					.newInstance();
			Bundle bundle = new Bundle();
			// Passed through as received, so the fragment gets null when the launching intent had
			// no coupon extra.
			bundle.putString("DefaultCouponCode", defaultCouponCode);

			searchHotelFragment.setArguments(bundle);
			fragmentTransaction.add(R.id.activity_main_content_fragment,
					searchHotelFragment);
			fragmentTransaction.commit();
		}
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAppHome.this);
		builder.setTitle(getResources().getString(R.string.update_message_text));
		builder.setMessage(getResources().getString(R.string.update_message_text2));
		// With cancel disabled, back and outside taps do nothing; the user must press update or
		// skip to close it.
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.update_text), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// ACTION_VIEW with a market URI opens this app's store listing.
						Intent appStoreIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.pk.flywithus&hl=en"));
						startActivity(appStoreIntent);

						dialog.dismiss();

					}

				});
		builder.setNegativeButton(getResources().getString(R.string.skip_text), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private void initializeViews() {

		Typeface typeFace;
		// Picks the Arabic font for "Ar" and the bold sans font for any other value, then applies
		// it to the header name, the email and three buttons.
		if (selectedLang.equals("Ar"))
			typeFace = Typeface.createFromAsset(getResources().getAssets(),
					"fonts/DroidKufi-Regular.ttf");
		else
			typeFace = Typeface.createFromAsset(getResources().getAssets(),
					"fonts/DroidSans-Bold.ttf");

		TextView menuTV = (TextView) mainLayout.findViewById(R.id.textViewName);
		menuTV.setTypeface(typeFace);
		TextView menuTVEmail = (TextView) mainLayout.findViewById(R.id.textViewEmail);
		menuTVEmail.setTypeface(typeFace);
		Button menuLG = (Button) mainLayout.findViewById(R.id.textViewLogOut);
		menuLG.setTypeface(typeFace);
		Button menuLogin = (Button) mainLayout.findViewById(R.id.button3);
		menuLogin.setTypeface(typeFace);
		Button menuRG = (Button) mainLayout.findViewById(R.id.button2);
		menuRG.setTypeface(typeFace);

	}

	@Override
	protected void onResume() {

		// The header is rebuilt on every resume, so a login or registration finished on another
		// screen shows as soon as this one returns.
		LinearLayout beforeLoginLayout = (LinearLayout) mainLayout
				.findViewById(R.id.beforeLoginLayout);
		LinearLayout afterLoginLayout = (LinearLayout) mainLayout
				.findViewById(R.id.afterLoginLayout);
		TextView textViewName = (TextView) mainLayout
				.findViewById(R.id.textViewName);
		TextView textViewEmail = (TextView) mainLayout
				.findViewById(R.id.textViewEmail);

		ImageView menuHeaderImageView = (ImageView) mainLayout
				.findViewById(R.id.menu_header);
		// Reattached on each resume; a view holds only one click listener, so the old one is
		// replaced.
		menuHeaderImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAccountClick();
			}
		});
		ImageView menuHeaderBeforeImageView = (ImageView) mainLayout
				.findViewById(R.id.menu_header_before);

		// StringToBitMap gives null for a missing or undecodable image, which sends the flow on to
		// the later branches.
		Bitmap bitmap = StringToBitMap(FlyWithUsSharedPreference
				.getUserProfileImageString(this));

		String usrName = FlyWithUsSharedPreference.getUserProfileName(this);
		String usrPhone = FlyWithUsSharedPreference.getUserMobileNumber(this);
		String usrEmail = FlyWithUsSharedPreference.getUserEmailId(this);
		String usrClntId = FlyWithUsSharedPreference.getUserClientId(this);

		// Branches are checked in priority order: photo and name, then client id, then phone
		// (guest), else logged out. For example, a stored photo with no name falls through to the
		// client id check.
		if (bitmap != null && usrName != null) {

			loginType = "Using_Account";
			FlyWithUsSharedPreference.setLoginType(loginType, this);

			beforeLoginLayout.setVisibility(View.GONE);
			afterLoginLayout.setVisibility(View.VISIBLE);
			menuHeaderImageView.setVisibility(View.VISIBLE);
			menuHeaderBeforeImageView.setVisibility(View.GONE);
			menuHeaderImageView.setImageBitmap(bitmap);
			textViewName.setVisibility(View.VISIBLE);
			textViewName
					.setText(GlobalUtil.capitaliseFirstLetter(usrName));
			if (usrEmail != null)
				textViewEmail
						.setText(GlobalUtil.capitaliseFirstLetter(usrEmail));

			// Written in each logged-in branch so that onAccountClick sees "true" together with
			// the loginType set just above.
			FlyWithUsSharedPreference.setUserLoginStatus("true", this);

		} else if (usrClntId != null) {

			loginType = "Using_Account";
			FlyWithUsSharedPreference.setLoginType(loginType, this);

			beforeLoginLayout.setVisibility(View.GONE);
			afterLoginLayout.setVisibility(View.VISIBLE);
			menuHeaderImageView.setVisibility(View.VISIBLE);
			menuHeaderBeforeImageView.setVisibility(View.GONE);
			menuHeaderImageView.setImageResource(R.drawable.user_active);

			if (usrName != null) {
				textViewName.setVisibility(View.VISIBLE);
				textViewName.setText(GlobalUtil.capitaliseFirstLetter(usrName));
			}
			if (usrEmail != null)
				textViewEmail
						.setText(GlobalUtil.capitaliseFirstLetter(usrEmail));

			FlyWithUsSharedPreference.setUserLoginStatus("true", this);

		} else if (usrPhone != null) {

			loginType = "As_Guest";
			FlyWithUsSharedPreference.setLoginType(loginType, this);

			beforeLoginLayout.setVisibility(View.GONE);
			afterLoginLayout.setVisibility(View.VISIBLE);
			menuHeaderImageView.setVisibility(View.VISIBLE);
			menuHeaderBeforeImageView.setVisibility(View.GONE);
			menuHeaderImageView.setImageResource(R.drawable.user_active);
			textViewName.setVisibility(View.VISIBLE);
			textViewName
					.setText(GlobalUtil.capitaliseFirstLetter(usrName));
			if (usrEmail != null)
				textViewEmail
						.setText(GlobalUtil.capitaliseFirstLetter(usrEmail));

			FlyWithUsSharedPreference.setUserLoginStatus("true", this);

		} else {

			beforeLoginLayout.setVisibility(View.VISIBLE);
			afterLoginLayout.setVisibility(View.GONE);
			textViewName.setVisibility(View.GONE);
			menuHeaderImageView.setVisibility(View.GONE);
			menuHeaderBeforeImageView.setVisibility(View.VISIBLE);

			// With status "false", onAccountClick never reads loginType, so this branch leaves the
			// field as it was.
			FlyWithUsSharedPreference.setUserLoginStatus("false", this);

		}

		super.onResume();

	}

	/**
	 * Decodes Base64 with default flags, then turns the bytes into a Bitmap. It returns null for
	 * null input, when the decode throws, or when BitmapFactory cannot read the bytes as an image.
	 */
	public android.graphics.Bitmap StringToBitMap(String encodedString) {

		if (encodedString != null) {
			try {

				byte[] encodeByte = Base64
						.decode(encodedString, Base64.DEFAULT);
				return BitmapFactory.decodeByteArray(encodeByte, 0,
						encodeByte.length);

			} catch (Exception e) {
				e.getMessage();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Sets the header to the logged-out look, clears the five stored profile values and writes
	 * status "false", so the next onResume takes the logged-out branch.
	 */
	public void onLogoutClick(View v) {

		mainLayout.findViewById(R.id.beforeLoginLayout).setVisibility(
				View.VISIBLE);
		mainLayout.findViewById(R.id.afterLoginLayout).setVisibility(View.GONE);
		mainLayout.findViewById(R.id.menu_header).setVisibility(View.GONE);
		mainLayout.findViewById(R.id.textViewName).setVisibility(View.GONE);
		mainLayout.findViewById(R.id.menu_header_before).setVisibility(
				View.VISIBLE);

		FlyWithUsSharedPreference.setUserProfileName(null, this);
		FlyWithUsSharedPreference.setUserMobileNumber(null, this);
		FlyWithUsSharedPreference.setUserEmailId(null, this);
		FlyWithUsSharedPreference.setUserClientId(null, this);
		FlyWithUsSharedPreference.setUserProfileImageString(null, this);
		FlyWithUsSharedPreference.setUserLoginStatus("false", this);

		ImageView menuHeaderImageView = (ImageView) mainLayout
				.findViewById(R.id.menu_header);
		// Replaces any decoded profile photo in the header view with the default icon.
		menuHeaderImageView.setImageResource(R.drawable.user_active);

		if (mainLayout.isMenuShown())
			mainLayout.toggleMenu();
	}

	public void onJoinNowClick(View v) {

		Intent intent = new Intent(this, ActivityRegister.class);
		// Tags the caller in the From_Where extra with the value "ActivityAppHome".
		intent.putExtra("From_Where", "ActivityAppHome");
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	public void onLoginClick(View v) {

		Intent intent = new Intent(this, ActivityLogin.class);
		intent.putExtra("From_Where", "ActivityAppHome");
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/** Called by any widget that wants to toggle the menu display */
	public void toggleMenu(View v) {

		mainLayout.toggleMenu();
	}

	/** Handles a click on an item of the side menu */
	private void onMenuItemClick(int position) {

		String selectedItem = lvMenuItems[position];
		Intent intent = null;

		if (selectedLang.equals("En")) {

			// Labels are matched by their exact English text. "Hotels" only closes the menu,
			// because the search fragment is already the content.
			if (selectedItem.compareTo("Hotels") == 0) {

				if (mainLayout.isMenuShown())
					mainLayout.toggleMenu();

			} else if (selectedItem.compareTo("Booking history") == 0) {

				// When online, a stored email opens the history list; without one, login opens
				// with From_Where "Booking_History". When offline, the menu closes and a message
				// shows unless the activity is finishing.
				if (GlobalUtil.isNetworkAvailable(this)) {

					if (FlyWithUsSharedPreference.getUserEmailId(this) != null)
						intent = new Intent(this, ActivityBookingHistoryList.class);
					else {
						intent = new Intent(this, ActivityLogin.class);

						intent.putExtra("From_Where", "Booking_History");
					}
				} else {
					if (mainLayout.isMenuShown())
						mainLayout.toggleMenu();
					if (!isFinishing())
						showDialog("Check your internet connection.");
				}

			} else if (selectedItem.compareTo("Track your booking") == 0) {

				intent = new Intent(this, ActivityTrackBooking.class);

			} else if (selectedItem.compareTo("Top hotels") == 0) {

				intent = new Intent(this, ActivityTopHotels.class);

			} else if (selectedItem.compareTo("Settings") == 0) {

				intent = new Intent(this, ActivityAppSetting.class);

			} else if (selectedItem.compareTo("Other information") == 0) {

				intent = new Intent(this, ActivityOtherInfomation.class);
				if (mainLayout.isMenuShown())
					mainLayout.toggleMenu();
			}
		}

		// A label that matches no branch leaves intent null, so nothing starts.
		if (intent != null) {

			// setFlags replaces any earlier flags; SINGLE_TOP reuses the target if it is already
			// on top of the task instead of starting a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

	}

	public void onAccountClick() {

		Intent intent = null;
		String loginStatus = FlyWithUsSharedPreference
				.getUserLoginStatus(this);

		// A true status with loginType "Using_Account" opens the account screen; guest or
		// logged-out users go to registration. onResume always sets loginType in the same branch
		// that writes "true".
		if (loginStatus.equalsIgnoreCase("true")) {

			if (loginType.equals("Using_Account"))
				intent = new Intent(this, ActivityUserAccount.class);
			else {
				intent = new Intent(this, ActivityRegister.class);
				intent.putExtra("From_Where", "ActivityAppHome");
			}

		} else {
			intent = new Intent(this, ActivityRegister.class);
			intent.putExtra("From_Where", "ActivityAppHome");
		}

		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onBackPressed() {

		// The first back press only closes an open menu; the activity finishes only when the menu
		// is already closed.
		if (mainLayout.isMenuShown())
			mainLayout.toggleMenu();
		else {
			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Closing the menu on stop means the screen comes back showing the content.
		if (mainLayout.isMenuShown())
			mainLayout.toggleMenu();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Trims the AQuery cache only when this is the task's root activity, with a trigger size
		// of 3,000,000 and a target size of 2,000,000 bytes.
		if (isTaskRoot())
			AQUtility.cleanCacheAsync(this, 3000000L, 2000000L);

	}

	public void showDialog(String message_string) {
		// Builds a dimmed (0.75), centred, non-cancelable message box; only its OK text view
		// dismisses it.
		final Dialog mDialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mDialog.getWindow().setGravity(Gravity.CENTER);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.getWindow().getAttributes().dimAmount = 0.75f;
		mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog);
		mDialog.show();

		// These views exist only after setContentView with the dialog layout, which has already
		// been called above.
		TextView tv_dilaog_message = (TextView) mDialog
				.findViewById(R.id.tvSubText);
		TextView tv_ok_dialog = (TextView) mDialog.findViewById(R.id.tvOk);
		tv_dilaog_message.setText(message_string);

		tv_ok_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

}
