package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pk.flywithus.R;

/**
 * Full-screen WebView showing the booking voucher page given as the "VoucherUrl" extra, on the
 * layout of ActivityOpenUrl.
 */
public class ActivityShowVoucher extends Activity {

    private WebView web;
    private View preLoaderLayout;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_open_url);
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("VoucherUrl");
        }

        preLoaderLayout = findViewById(R.id.preloader_layout_view);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Voucher");

        web = (WebView) findViewById(R.id.webview01);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.setWebViewClient(new myWebClient());
        web.loadUrl(url);
    }

    public void onBackArrowClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
    }

    private class myWebClient extends WebViewClient {

        /** Links open in this WebView. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        /** Shows the page and hides the preloader once the page's first frame is visible. */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (preLoaderLayout != null) {
                preLoaderLayout.setVisibility(View.GONE);
            }
        }
    }
}
