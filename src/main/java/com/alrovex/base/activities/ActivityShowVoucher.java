package com.alrovex.base.activities;

import android.os.Bundle;

/**
 * Shows the booking voucher page given as the "VoucherUrl" extra, as ActivityOpenUrl shows a page.
 */
public class ActivityShowVoucher extends ActivityOpenUrl {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("URL", getIntent().getStringExtra("VoucherUrl")).putExtra("Title", "Voucher");
        super.onCreate(savedInstanceState);
    }
}
