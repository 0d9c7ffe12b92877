/*
 * Collects a booking reference number and opens the booking details screen with it in the "RefNo"
 * extra; if nothing was entered, a toast is shown instead. The back arrow and system back both
 * finish the screen with the same slide animation.
 */
package com.alrovex.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alrovex.utils.GlobalUtil;
import com.pk.flywithus.R;

public class ActivityTrackBooking extends AppCompatActivity {
    private EditText edtReferenceNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_track_booking);
        edtReferenceNo = findViewById(R.id.editTextReferenceNo);

        findViewById(R.id.findDetailsLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on the untrimmed text, while the extra carries the trimmed value.
                if (GlobalUtil.isNull(edtReferenceNo.getText().toString())) {
                    Toast.makeText(ActivityTrackBooking.this, "Please enter booking reference number", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ActivityTrackBooking.this, ActivityTrackBookingDetails.class);
                    intent.putExtra("RefNo", edtReferenceNo.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends the back arrow through onBackPressed so both exits share the same animation.
     */
    public void onBackArrowClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }
}
