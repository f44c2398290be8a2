/*
 * Tests the default-browser hint. startAfterRuns makes another app the preferred handler for http
 * links, resets the per-process hintShown flag and stores the earlier run count under
 * app_run_number_key before Host.start. The first test follows the hint's button into
 * SetDefaultActivity and from there to the system default-apps settings. The second checks that a
 * count of 3 shows no hint and that a later start in the same process stays silent.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.cy.browser.host.Host;
import com.cy.browser.utils.BrowserStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J43: on the third run the "set as default browser" hint shows and leads to SetDefaultActivity and the system settings. */
@RunWith(RobolectricTestRunner.class)
public class DefaultBrowserTest {

    /** Starts a fresh process whose earlier runs numbered runs, on a device whose default browser is another app. */
    private static BrowserActivity startAfterRuns(long runs) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName other = new ComponentName("org.other.browser", "org.other.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        // The other app's activity and its http filter must exist in the package manager before
        // addPreferredActivity, so that this app is seen as not the default.
        shadowOf(pm).addActivityIfNotPresent(other);
        shadowOf(pm).addIntentFilterForActivity(other, web);
        pm.addPreferredActivity(web, IntentFilter.MATCH_CATEGORY_SCHEME, null, other);
        // hintShown is static and outlives a start; resetting it is what makes each call behave
        // like a new process.
        ReflectionHelpers.setStaticField(BrowserStrings.class, "hintShown", false);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putLong("app_run_number_key", runs).commit();
        return Host.start();
    }

    @Test
    public void hintOnThirdRunOpensSetDefaultScreenWhichOpensSettings() {
        // A stored count of 2 makes this start the third run, the one that shows the hint.
        BrowserActivity browser = startAfterRuns(2);
        View set = browser.findViewById(R.id.default_hint_set);
        assertTrue(set.isShown());
        set.performClick();
        // The click must also hide the hint's bottom container, not only start the next screen.
        assertFalse(browser.findViewById(R.id.bottom_dialog_container).isShown());
        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(SetDefaultActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is built into a real SetDefaultActivity, whose state text reads
        // screen_not_default because the other app still holds the preference.
        SetDefaultActivity screen = Robolectric.buildActivity(SetDefaultActivity.class, next).setup().get();
        TextView state = screen.findViewById(R.id.screen_set_default_state);
        assertEquals(screen.getString(R.string.screen_not_default), state.getText().toString());
        screen.findViewById(R.id.screen_set_default_button).performClick();
        assertEquals("android.settings.MANAGE_DEFAULT_APPS_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void noHintOnOtherRunsOrTwiceInOneProcess() {
        assertFalse(startAfterRuns(3).findViewById(R.id.bottom_dialog_container).isShown());
        // run 6 would show it, but not in a process that has already decided
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putLong("app_run_number_key", 5).commit();
        assertFalse(Host.start().findViewById(R.id.bottom_dialog_container).isShown());
    }
}
