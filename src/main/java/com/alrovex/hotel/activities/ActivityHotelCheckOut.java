/*
 * Displays the result screen for a completed hotel booking. onCreate copies counts, price, rating
 * and room details from the intent into fields, then displayBookingDetails combines them with the
 * booking response map and check-in/out dates from shared preferences. The back key is ignored, so
 * the OK button, which returns to the home screen, is the only exit this class provides.
 */
package com.alrovex.hotel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrovex.FlyWithUsSharedPreference;
import com.alrovex.base.activities.ActivityAppHome;
import com.alrovex.hotel.dto.HotelBookingResponse;
import com.pk.flywithus.R;
import com.squareup.picasso.Picasso;

public class ActivityHotelCheckOut extends Activity {

    private String mHotelRating, mHotelDesc, mTotalPrice;
    private int mAdultCount, mChildCount, mRoomCount;
    private String mGrossCurrency;
    private String mRoomType, mMealType;
    private String mLeadPaxName;

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String langCode = FlyWithUsSharedPreference.getLanguage(this);
        if (langCode.equalsIgnoreCase("Ar"))
            setContentView(R.layout.activity_hotel_check_out);
        else
            setContentView(R.layout.activity_hotel_check_out);
        Intent intent = getIntent();

        if (intent != null) {
            // Missing int extras default to 0, so absent counts display as 0.
            mRoomCount = intent.getIntExtra("RoomCount", 0);
            mAdultCount = intent.getIntExtra("AdultCount", 0);
            mChildCount = intent.getIntExtra("ChildCount", 0);
            mTotalPrice = intent.getStringExtra("TotalPrice");
            mGrossCurrency = intent.getStringExtra("GrossCurrency");
            mHotelRating = intent.getStringExtra("HotelRating");
            mHotelDesc = intent.getStringExtra("HotelDesc");
            mRoomType = intent.getStringExtra("RoomType");
            mMealType = intent.getStringExtra("MealType");
            mLeadPaxName = intent.getStringExtra("LeadPaxName");
            // Must be non-null: displayBookingDetails reads its map without checks.
            HotelBookingResponse response = (HotelBookingResponse) intent.getSerializableExtra("Response");

            displayBookingDetails(response);

            String uri = intent.getStringExtra("HotelImageUrl");
            ImageView imageHotel = (ImageView) findViewById(R.id.imgHotelImage);
            // A null or empty URL falls back to the bundled thumb drawable; fit() scales the
            // remote image to the ImageView's size.
            if (uri != null && !uri.equals("")) {
                Picasso.with(this).load(uri).fit().placeholder(R.drawable.thumb).into(imageHotel);
            } else {
                Picasso.with(this).load(R.drawable.thumb).placeholder(R.drawable.thumb).into(imageHotel);
            }
        }
    }

    private void displayBookingDetails(HotelBookingResponse response) {
        ((TextView) findViewById(R.id.txtLeadPaxName)).setText(mLeadPaxName);
        ((TextView) findViewById(R.id.txtDestinationName)).setText(String.format("%s, %s",
                response.getBookingResponseMap().get("@CityName"), response.getBookingResponseMap().get("@CountryName")));
        ((TextView) findViewById(R.id.textHotelName)).setText(response.getBookingResponseMap().get("@HName"));
        ((RatingBar) findViewById(R.id.ratingBar2)).setRating(Float.parseFloat(mHotelRating));
        ((TextView) findViewById(R.id.txtHotelAddress)).setText(mHotelDesc.replaceAll("\\<.*?>", ""));
        ((TextView) findViewById(R.id.textBookingStatus)).setText(response.getBookingResponseMap().get("@Status"));
        // Status is compared ignoring case; anything but Confirmed, e.g. Pending, swaps in the
        // failure message while the remaining details are still shown.
        if (!response.getBookingResponseMap().get("@Status").equalsIgnoreCase("Confirmed"))
            ((TextView) findViewById(R.id.textCongrates)).setText("Sorry !!. Your booking is failed.");
        ((TextView) findViewById(R.id.textHotelCheckin)).setText(FlyWithUsSharedPreference.getFinalCheckIn(this));
        ((TextView) findViewById(R.id.textHotelCheckout)).setText(FlyWithUsSharedPreference.getFinalCheckOut(this));
        ((TextView) findViewById(R.id.textHotelRefid)).setText(response.getBookingResponseMap().get("@ReservationRef"));
        ((TextView) findViewById(R.id.textHotelRoom)).setText(String.valueOf(mRoomCount));
        ((TextView) findViewById(R.id.textHotelRoomType)).setText(String.valueOf(mRoomType));
        ((TextView) findViewById(R.id.textHotelMealType)).setText(String.valueOf(mMealType));
        ((TextView) findViewById(R.id.textHotelAdult)).setText(String.valueOf(mAdultCount));
        ((TextView) findViewById(R.id.textHotelChild)).setText(String.valueOf(mChildCount));
        ((TextView) findViewById(R.id.textPaymentTotal)).setText(String.format("%s %s", mGrossCurrency, mTotalPrice));
        ((TextView) findViewById(R.id.dialogButtonOK)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityAppHome.class);
                // If the home activity is already on the back stack, CLEAR_TOP removes the
                // activities above it, including this one, instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
            }
        });
    }
}
