/*
 * Holds start-up until the user gives consent, then hands over to the browser. A stored consent
 * flag decides between starting at once and showing the consent panel. Agreeing stores the flag,
 * initializes the SDKs and then runs the same start path. start prepares storage, increments the
 * run counters and launches BrowserActivity, then finishes itself.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.config.ConfigBuilder;
import com.tormetra.publiccode.config.ConfigHolder;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.DatabaseFactory;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.view.AgreementUtils;

/**
 * The start of the app. Until the user has agreed to the user agreement and the privacy policy it
 * asks for that agreement (declining closes the app); the agreement lets the SDKs start, so the
 * browser's start-up ad can load. Then it sets up the paths and databases, counts the run and
 * opens the browser with the "url" it was given.
 */
public class SplashActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With consent already stored the panel is never shown, and onCreate ends here.
        if (AppConfig.isPrivateStartCounts(this)) {
            start();
            return;
        }
        findViewById(R.id.screen_splash_consent).setVisibility(View.VISIBLE);
        // The agreement pages open with 2 for the user agreement and 1 for the privacy policy,
        // both in the current night mode.
        findViewById(R.id.screen_splash_user_agreement).setOnClickListener(v ->
                AgreementUtils.openAgreement(this, 2, BrowserApplication.nightMode));
        findViewById(R.id.screen_splash_privacy).setOnClickListener(v ->
                AgreementUtils.openAgreement(this, 1, BrowserApplication.nightMode));
        // Declining only closes this screen; nothing is stored, so the panel shows again on the
        // next start.
        findViewById(R.id.screen_splash_disagree).setOnClickListener(v -> finish());
        findViewById(R.id.screen_splash_agree).setOnClickListener(v -> {
            // Consent is stored before the SDKs start and before start runs.
            AppConfig.setPrivateStartCounts(this, true);
            BrowserApplication.getInstance().initSdks();
            start();
        });
    }

    private void start() {
        setUpStorage();
        PreferenceStore.getInstance().incrementRunNumber();
        PreferenceStore.getInstance().incrementNewRunNumber();
        // The night run counter is read and written back incremented by one.
        PreferenceHelper.setRunNumNight(this, PreferenceHelper.getRunNumNight(this) + 1);

        BrowserStrings.isCanGo = true;
        Intent intent = new Intent(this, BrowserActivity.class);
        String url = getIntent().getStringExtra("url");
        // The "url" extra is forwarded only when present.
        if (url != null) {
            intent.putExtra("url", url);
        }
        DeviceUtils.startActivity(this, intent);
        // Finished after the launch, so back from the browser does not return here.
        finish();
    }

    /**
     * Paths, download config and databases for the storage state recorded last time; when the
     * permission has changed since, the browser moves them (and the data) on resume.
     */
    private void setUpStorage() {
        boolean hasStoragePermission = PreferenceHelper.isManualStoragePermission(this);
        BrowserUtils.setupStorage(this, hasStoragePermission);
        // The config is built from the same permission flag as the paths, so both point at the
        // same storage.
        ConfigHolder.setConfig(ConfigBuilder.build(this, hasStoragePermission));

        // The databases are initialized after the paths and config are in place.
        DatabaseFactory.initialize(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_splash;
    }
}
