/*
 * First-run screen where the user sets currency and nationality before reaching the home screen.
 * Both labels start from shared preferences. Each picker is opened for a result under its own
 * request code (65 for currency, 75 for nationality), and onActivityResult updates the matching
 * label. Continue records the launch flag and forwards the coupon and update extras this screen
 * was started with.
 */
package com.alrovex.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alrovex.FlyWithUsSharedPreference;
import com.pk.flywithus.R;

public class ActivityOneTimeLauncher extends AppCompatActivity {

    /**
     * These extras are not used here; they are passed unchanged to ActivityAppHome on continue.
     */
    private String defaultCouponCode;
    private String updateStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_time_launcher);
        if (getIntent() != null) {
            defaultCouponCode = getIntent().getStringExtra("DefaultCouponCode");
            updateStatus = getIntent().getStringExtra("UpdateStatus");
        }
        ((TextView) findViewById(R.id.txtCurrency)).setText(FlyWithUsSharedPreference.getCurrencyName(this));
        ((TextView) findViewById(R.id.txtNationality)).setText(FlyWithUsSharedPreference.getCountryName(this));
    }

    public void onCurrencyClick(View view) {
        Intent intent = new Intent(ActivityOneTimeLauncher.this, ActivityAppSetting.class);
        intent.putExtra("FromWhere", "Launcher");
        startActivityForResult(intent, 65);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public void onNationalityClick(View view) {
        Intent intent = new Intent(ActivityOneTimeLauncher.this, ActivityCountryAndNationality.class);
        // "ActivityMore" makes the picker load the saved country and save the new choice to
        // preferences itself.
        intent.putExtra("FromWhere", "ActivityMore");
        intent.putExtra("Title", "Select Nationality");
        startActivityForResult(intent, 75);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 65 && data != null) {

                String currencyData = data.getStringExtra("Currency");
                // The currency extra is split on "-" and the second part kept; for example, "USD -
                // Dollar" gives "Dollar" after the trim.
                String[] currencySplit = currencyData.split("-");
                ((TextView) findViewById(R.id.txtCurrency)).setText(currencySplit[1].trim());
                FlyWithUsSharedPreference.setCurrencyName(currencySplit[1].trim(), ActivityOneTimeLauncher.this);

            } else if (requestCode == 75 && data != null) {

                String countryData = data.getStringExtra("Country");
                // The picker returns "name/code", and only the name part is shown; with
                // "ActivityMore", the picker has already saved both.
                String[] countrySplit = countryData.split("/");
                ((TextView) findViewById(R.id.txtNationality)).setText(countrySplit[0]);

            }
        }
    }

    public void onContinueButtonClick(View v) {

        // The flag is stored as the string "True", not as a boolean.
        FlyWithUsSharedPreference.setAppLaunchStatus("True", this);

        Intent intent = new Intent(ActivityOneTimeLauncher.this, ActivityAppHome.class);
        intent.putExtra("UpdateStatus", updateStatus);
        intent.putExtra("DefaultCouponCode", defaultCouponCode);
        startActivity(intent);
        // Finishing here means back from the home screen does not return to this screen.
        finish();
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
