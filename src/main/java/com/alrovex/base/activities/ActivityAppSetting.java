/*
 * Shows a settings screen whose currency rows act as a single choice, saving the chosen code to
 * shared preferences. On creation it builds the layout, then either starts a CurrencyRequest or,
 * when offline, shows one fallback PKR entry. Both the response and the network-error callbacks
 * end in displayHotelCurrencyListView. When started with FromWhere "Launcher", it hides the
 * nationality section, and picking a currency returns it as the result and finishes. Tapping the
 * nationality opens a picker with request code 75, whose result updates the shown name.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrovex.EventType;
import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.dto.CurrencyResponse;
import com.alrovex.base.webservices.CurrencyRequest;
import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

public class ActivityAppSetting extends BaseMainActivity {
	private View preLoaderLayout;
	private TextView nationalityTextView;
	/**
	 * Holds the rows in the same order as the currency array; each checkbox listener indexes into
	 * it by its row position.
	 */
	private View[] hotelSelectCurrencyView;
	private String fromWhere;
	private CurrencyRequest getCurrencyRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		UpdateView();
		callWebService();

	}

	private void UpdateView() {

		setContentView(R.layout.activity_app_settings);
		// Hides this line on API 19 and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
			findViewById(R.id.countryLineView).setVisibility(View.GONE);

		preLoaderLayout = findViewById(R.id.preloader_layout_view);
		nationalityTextView = (TextView) findViewById(R.id.txtNationalityName);
		nationalityTextView.setText(FlyWithUsSharedPreference
				.getCountryName(this));
		nationalityTextView.setOnClickListener(new OnCountryCodeClickListener());

		Intent intent = getIntent();
		if (intent != null) {
			fromWhere = intent.getStringExtra("FromWhere");

			// Launcher mode: the screen offers only currency, titled accordingly.
			if (fromWhere != null && fromWhere.equalsIgnoreCase("Launcher")) {
				TextView titleTv = (TextView) findViewById(R.id.txtTitle);
				titleTv.setText("Currency");
				findViewById(R.id.nationalityLayout)
						.setVisibility(View.GONE);
			}

		}

	}

	public void onBackArrowClick(View v) {

		this.onBackPressed();
	}

	// Open the nationality country selection screen...
	private void showSelectCountryCodeDialog() {

		Intent intent = new Intent(this, ActivityCountryAndNationality.class);
		intent.putExtra("FromWhere", "ActivityMore");
		intent.putExtra("Title", "Nationality");
		// Request code 75 ties the picker's result back to onActivityResult.
		startActivityForResult(intent, 75);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {

		if (resultCode == RESULT_OK) {

			if (requestCode == 75) {

				if (resultData != null) {
					// Keeps only the text before the first "/", so "A/B" shows as "A".
					nationalityTextView.setText(resultData
							.getStringExtra("Country").split("/")[0]);
				}
			}
		}
	}

	// Select country code click...
	private class OnCountryCodeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showSelectCountryCodeDialog();
		}
	}

	// request for web service...
	public void callWebService() {

		// When offline, no request is made; the preloader is hidden and the single fallback entry
		// is shown.
		if (!GlobalUtil.isNetworkAvailable(ActivityAppSetting.this)) {

			if (preLoaderLayout != null)
				preLoaderLayout.setVisibility(View.GONE);
			String[] currencies = new String[1];
			currencies[0] = "PKR,Pakistani Rupee";
			displayHotelCurrencyListView(currencies);

		} else {

			// The request is given the inherited mNetworkHandler to deliver its outcome; it is
			// kept in a field so onBackPressed can interrupt it.
			getCurrencyRequest = new CurrencyRequest(ActivityAppSetting.this,
					mNetworkHandler);
			getCurrencyRequest.start();

		}

	}

	// receive response for web service...
	@Override
	public void onServiceResponse(Message msg) {

		// arg1 identifies the request; GET_CURRENCY is the currency list, and other ids are ignored.
		switch (msg.arg1) {

		// currency list request
		case EventType.GET_CURRENCY: {

			// Hidden for any outcome of this request, including the fallback paths.
			if (preLoaderLayout != null)
				preLoaderLayout.setVisibility(View.GONE);

			if (msg.obj != null) {

				// A non-null object of another type shows no rows.
				if (msg.obj instanceof CurrencyResponse) {

					CurrencyResponse currencyResponse = (CurrencyResponse) msg.obj;
					String[] currencies = currencyResponse.getCurrencyArray();

					// A null or empty array gets the same single PKR fallback as the offline path.
					if (currencies != null && currencies.length > 0) {
						displayHotelCurrencyListView(currencies);
					} else {
						String[] curr = new String[1];
						curr[0] = "PKR,Pakistani Rupee";
						displayHotelCurrencyListView(curr);
					}

				}

			} else {

				String[] currencies = new String[1];
				currencies[0] = "PKR,Pakistani Rupee";
				displayHotelCurrencyListView(currencies);
			}

		}

		}
	}

	// display hotels currency...
	@SuppressLint("InflateParams")
	private void displayHotelCurrencyListView(String[] currencyArray) {

		// The array is sized to this call's input, so listeners from this call index only the rows
		// built here.
		hotelSelectCurrencyView = new View[currencyArray.length];

		for (int i = 0; i < currencyArray.length; i++) {

			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(R.layout.hotels_select_currency_row,
					null);

			TextView currencyTextView = (TextView) convertView
					.findViewById(R.id.currencyTextView);
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);

			checkBox.setOnClickListener(new OnCheckBoxClickListener(i));
			// Each entry must be "CODE,Name"; one without a comma throws here. For example,
			// "PKR,Pakistani Rupee" shows "PKR  -  Pakistani Rupee" with the tag "PKR".
			String[] currencyParts = currencyArray[i].split(",");
			currencyTextView.setText(currencyParts[0] + "  -  " + currencyParts[1]);
			currencyTextView.setTag(currencyParts[0].trim());

			// The row whose code matches the saved currency, ignoring case, starts out checked.
			if (currencyParts[0]
					.equalsIgnoreCase(FlyWithUsSharedPreference
							.getCurrency(this))) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);

			}

			hotelSelectCurrencyView[i] = convertView;

			LinearLayout parentLinearLayout = (LinearLayout) findViewById(R.id.currencyParentLayout);
			parentLinearLayout.addView(convertView);

		}

	}

	/**
	 * Keeps the row index so a click can uncheck every row and then check only this one, which
	 * makes the checkboxes behave as a single choice.
	 */
	private class OnCheckBoxClickListener implements View.OnClickListener {
		private int mPosition = 0;

		OnCheckBoxClickListener(int position) {
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {

			for (View view : hotelSelectCurrencyView) {

				CheckBox cbx = (CheckBox) view.findViewById(R.id.checkBox);
				cbx.setChecked(false);
			}

			CheckBox checkBox = (CheckBox) hotelSelectCurrencyView[mPosition]
					.findViewById(R.id.checkBox);
			checkBox.setChecked(true);

			TextView currencyTextView = (TextView) hotelSelectCurrencyView[mPosition]
					.findViewById(R.id.currencyTextView);

			// The trimmed code stored in the tag, not the displayed text, is what gets saved.
			FlyWithUsSharedPreference.setCurrency(currencyTextView
					.getTag().toString(),
					ActivityAppSetting.this);

			// In Launcher mode, returns the full row text, e.g. "PKR  -  Pakistani Rupee", under
			// "Currency" on the original intent and closes the screen.
			if (fromWhere != null && fromWhere.equalsIgnoreCase("Launcher")) {

				Intent intent = getIntent();
				intent.putExtra("Currency", currencyTextView
						.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.bottom_in, R.anim.top_out);

			}

		}

	}

	// receive response for network error...
	@Override
	public void onNetworkErrorResponse(String message, int requestId) {
		if (preLoaderLayout != null)
			preLoaderLayout.setVisibility(View.GONE);

		// A network error falls back to the same single PKR row.
		String[] currencies = new String[1];
		currencies[0] = "PKR,Pakistani Rupee";
		displayHotelCurrencyListView(currencies);
	}

	@Override
	public void onBackPressed() {

		// Signals a running request to stop before the screen closes; interrupt only sets the
		// flag, it does not wait for the request.
		if (getCurrencyRequest != null && getCurrencyRequest.isAlive())
			getCurrencyRequest.interrupt();

		if (fromWhere != null && fromWhere.equalsIgnoreCase("Launcher")) {
			// RESULT_CANCELED tells the launcher that no currency was chosen.
			setResult(RESULT_CANCELED, getIntent());
			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.top_out);

		} else {

			finish();
			overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
		}

	}

}
