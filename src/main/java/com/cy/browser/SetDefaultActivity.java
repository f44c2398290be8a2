/*
 * Shows whether this app is the default browser and opens the system's default-apps settings to
 * change that. onResume repeats the check, so the text reflects any change made in settings once
 * the user comes back.
 */
package com.cy.browser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.tormetra.publiccode.permission.DeviceUtils;

/**
 * "Set as default browser": tells whether this app opens web links by default and leads to the
 * system's default-apps settings to make it so.
 */
public class SetDefaultActivity extends RootActivity {

    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.screen_set_default);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        stateText = findViewById(R.id.screen_set_default_state);
        // The settings screen is named by its action string.
        findViewById(R.id.screen_set_default_button).setOnClickListener(v ->
                DeviceUtils.startActivity(this, new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateText.setText(isDefaultBrowser() ? R.string.screen_is_default : R.string.screen_not_default);
    }

    /**
     * The package the system opens an http link with, without asking, is this app's.
     */
    private boolean isDefaultBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // With MATCH_DEFAULT_ONLY and no default chosen among several browsers, the system
        // resolves to its chooser, whose package is not this app's, so the check is false.
        ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null info or activityInfo also counts as not default.
        return info != null && info.activityInfo != null && getPackageName().equals(info.activityInfo.packageName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_set_default;
    }
}
