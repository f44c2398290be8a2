/*
 * Edits browser settings and updates the activity result after each change, so the caller receives
 * the state as it was when the user left. The zoom bar maps steps to percent and writes each value
 * straight to preferences. The cache button only sets a flag carried in the result. The search
 * engine and feedback buttons open their own screens.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.browser.utils.PreferenceHelper;

/**
 * Settings: the text zoom of the pages (50% to 200%), the search engine screen and clearing the
 * cache. The caller gets 89 when only the zoom changed, 99999 with "cache" true once the cache is
 * to be cleared; the tabs then take the stored zoom and clear their caches.
 */
public class SettingActivity extends RootActivity {

    /**
     * Once true it stays true, so later zoom changes still return 99999.
     */
    private boolean cacheCleared;
    private TextView zoomValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.screen_settings);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());

        zoomValue = findViewById(R.id.screen_setting_zoom_value);
        SeekBar zoomBar = findViewById(R.id.screen_setting_zoom);
        int zoom = PreferenceHelper.getFontSize(this);
        // 15 steps of 10 starting at 50: progress 0 is 50% and progress 15 is 200%.
        zoomBar.setMax(15);
        // A stored 120 gives step 7; a value that is not a multiple of 10, such as 125, also gives
        // 7 while the label shows 125%.
        zoomBar.setProgress((zoom - 50) / 10);
        zoomValue.setText(zoom + "%");
        // The listener is attached after the initial setProgress, so opening the screen writes
        // nothing and sets no result.
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = 50 + progress * 10;
                PreferenceHelper.setFontSize(SettingActivity.this, value);
                zoomValue.setText(value + "%");
                updateResult();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.screen_setting_clear_cache).setOnClickListener(v -> {
            cacheCleared = true;
            updateResult();
            Toast.makeText(this, R.string.screen_cache_cleared, Toast.LENGTH_SHORT).show();
        });

        findViewById(R.id.screen_setting_search_engine).setOnClickListener(v ->
                startActivity(new Intent(this, ChangeSearchEngineActivity.class)));

        findViewById(R.id.screen_setting_feedback).setOnClickListener(v -> {
            Intent intent = new Intent(this, FeedBackActivity.class);
            // The page address this screen was opened with is forwarded to the feedback screen.
            intent.putExtra("recentlyurl", getIntent().getStringExtra("recentlyurl"));
            startActivity(intent);
        });
    }

    private void updateResult() {
        Intent data = new Intent();
        data.putExtra("cache", cacheCleared);
        // Code 99999 once the cache flag is set, otherwise 89; if nothing changed no result is
        // set, and the caller gets RESULT_CANCELED.
        setResult(cacheCleared ? 99999 : 89, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_setting;
    }
}
