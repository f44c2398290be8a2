/*
 * Full-screen page that reads the type and night extras, sets its title and colours from them, and
 * then loads the matching agreement page from the server into a WebView. The back button only
 * finishes the activity.
 */
package com.tormetra.publiccode;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormetra.publiccode.permission.AppConfig;

/**
 * Shows the user agreement (extra "type" 2) or the privacy policy (type 1) from the server; extra
 * "night" gives it dark colours.
 */
public class UserAgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Any value other than 1, including a missing extra, falls back to the user agreement, for
        // both the title and the page loaded below.
        int type = getIntent().getIntExtra("type", 2);
        TextView title = findViewById(R.id.agreement_title);
        WebView webView = findViewById(R.id.agreement_web);
        title.setText(type == 1 ? R.string.lib_privacy_policy : R.string.lib_user_agreement);
        findViewById(R.id.agreement_back).setOnClickListener(v -> finish());
        if (getIntent().getBooleanExtra("night", false)) {
            // The root and the WebView both get the same background, so the area behind the page
            // matches the rest of the screen before the page has loaded.
            findViewById(R.id.agreement_root).setBackgroundColor(0xff0f1217);
            webView.setBackgroundColor(0xff0f1217);
            title.setTextColor(0xffaaaaaa);
        }
        // The domain comes from AppConfig, then the fixed path is added; e.g. type 1 ends in
        // /agreement/privacy.html and any other type ends in /agreement/user.html.
        webView.loadUrl(AppConfig.getValidDomain(this) + "/agreement/" + (type == 1 ? "privacy" : "user") + ".html");
    }
}
