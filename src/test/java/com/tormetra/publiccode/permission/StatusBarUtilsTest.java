/*
 * Checks on a Robolectric activity that StatusBarUtils.setStatusBarColor sets the colour, drops
 * translucency and draws the bar background. It also turns the light-status-bar flag on for true
 * and off for false.
 */
package com.tormetra.publiccode.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilsTest {

    @Test
    public void setsStatusBarColourWithDarkIconsByDayAndLightIconsByNight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        // Added first so the test can see the call clear it; a status bar colour only shows while
        // this flag is off.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtils.setStatusBarColor(activity, 0xffffffff, true);
        assertEquals(0xffffffff, window.getStatusBarColor());
        int flags = window.getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        assertNotEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The same window, so this proves the flag is cleared, not just never set.
        StatusBarUtils.setStatusBarColor(activity, 0xff0f1217, false);
        assertEquals(0xff0f1217, window.getStatusBarColor());
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
