/*
 * One test chooses a search engine twice, first from the dialog opened by the home page's engine
 * icon, then from ChangeSearchEngineActivity reached through SettingActivity. After each choice it
 * compares PreferenceStore's default search URL with the matching engine URL and reads the search
 * button's text through label. The label is checked right after the dialog choice. After the
 * settings choice it is checked only once the browser has been paused and resumed.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.host.Host;
import com.cy.browser.search.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J17: the search engine from the home page's dialog and from the settings' screen; the search button's label follows. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {

    private static String label(BrowserActivity browser) {
        return ((TextView) browser.findViewById(R.id.search_button)).getText().toString();
    }

    @Test
    public void chosenEngineIsStoredAndLabelsTheSearchButton() {
        BrowserActivity browser = Host.start();
        PreferenceStore store = PreferenceStore.getInstance();
        // A fresh start must use the engine URL from getBaiduSearchUrl as the default and label
        // the button to match.
        assertEquals(store.getBaiduSearchUrl(browser), store.getDefaultSearchUrl(browser));
        assertEquals("百度", label(browser));

        browser.findViewById(R.id.icon_search_op).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sougouView).performClick();
        assertEquals(store.getSougouSearchUrl(browser), store.getDefaultSearchUrl(browser));
        // hasChangeSearchEngine must turn true once the dialog has been used to pick an engine.
        assertTrue(store.hasChangeSearchEngine(browser));
        assertEquals("搜狗", label(browser));
        ImageView icon = browser.findViewById(R.id.weather_icon);
        // The weather icon must still show its default drawable after the switch.
        assertEquals(R.drawable.weather_icon_default, shadowOf(icon.getDrawable()).getCreatedFromResId());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.screen_setting_search_engine).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        ChangeSearchEngineActivity engines = Robolectric.buildActivity(ChangeSearchEngineActivity.class, next).setup().get();
        // The engines screen opens with other_choose_icon visible while the dialog's choice is the
        // stored one.
        assertEquals(View.VISIBLE, engines.findViewById(R.id.other_choose_icon).getVisibility());
        engines.findViewById(R.id.baidu_search_lay).performClick();
        assertEquals(store.getBaiduSearchUrl(browser), store.getDefaultSearchUrl(browser));
        // The label is read only after a pause and resume of the browser, since the choice was
        // made on another screen.
        Host.browser.pause().resume();
        assertEquals("百度", label(browser));
    }
}
