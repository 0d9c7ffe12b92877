/*
 * Shows the page given by the "URL" extra in a full-screen WebView, under the "Title" extra, with
 * a preloader until content appears. JavaScript is on, and the app cache is turned off and cleared
 * before loading. The back arrow and the back key both step back through the WebView history and
 * close the screen only when no history is left.
 */
package com.alrovex.base.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pk.flywithus.R;

public class ActivityOpenUrl extends Activity {

    private WebView web;
    private String url;
    private String title;
    private View preLoaderLayout;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_open_url);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("URL");
            title = intent.getStringExtra("Title");
        }

        preLoaderLayout = findViewById(R.id.preloader_layout_view);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        web = (WebView) findViewById(R.id.webview01);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setLoadWithOverviewMode(true);
        // Disables the app cache and clears existing cached files, including those on disk, so the
        // page is fetched again.
        web.getSettings().setAppCacheEnabled(false);
        web.clearCache(true);
        web.setWebViewClient(new myWebClient());
        web.loadUrl(url);

    }

    public void onBackArrowClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only on the first page does it close the screen with
        // the slide animation.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * The three listed pages return false, so the WebView loads them itself. Any other link is
         * loaded explicitly and reported as handled, so in both cases every link stays inside this
         * WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equals("http://travel-site.example/TermsConditions.aspx")
                    || url.equals("http://travel-site.example/Privacypolicy.aspx")
                    || url.equals("http://travel-site.example/aboutus.aspx")) {
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            web.setVisibility(View.VISIBLE);
            if (preLoaderLayout != null) {
                preLoaderLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }
    }
}
