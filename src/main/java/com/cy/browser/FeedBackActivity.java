/*
 * Opens the server's feedback page in an embedded WebView and passes along the page the user came
 * from. onCreate builds the address. onBackPressed walks the web history before leaving the
 * screen, and onDestroy releases the WebView.
 */
package com.cy.browser;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tormetra.publiccode.permission.AppConfig;

/**
 * The feedback page of the server (AppConfig's feedback URL) in a WebView; the page the user was
 * on ("recentlyurl") goes along as a query parameter of the same name.
 */
public class FeedBackActivity extends RootActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.screen_feedback);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());

        webView = findViewById(R.id.screen_feedback_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = AppConfig.getFeedbackUrl(this);
        String recentlyUrl = getIntent().getStringExtra("recentlyurl");
        // An absent or empty extra leaves the feedback address unchanged.
        if (!TextUtils.isEmpty(recentlyUrl)) {
            // appendQueryParameter percent-encodes the value, so the page address's own query
            // characters stay inside the one parameter.
            url = Uri.parse(url).buildUpon().appendQueryParameter("recentlyurl", recentlyUrl).build().toString();
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources go away with the screen.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_feedback;
    }
}
