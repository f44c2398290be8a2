package com.cy.browser.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuProbeTest {
    static WebView go(BrowserActivity b, String text) {
        b.findViewById(R.id.search).performClick();
        Host.settle();
        EditText address = b.findViewById(R.id.url);
        address.setText(text);
        b.findViewById(R.id.go).performClick();
        Host.settle();
        return Host.shownWebView(b.getWindow().getDecorView());
    }

    void click(BrowserActivity b, int id, String name) {
        try {
            b.findViewById(R.id.bottom_menu).performClick();
            Host.settle();
            View v = b.findViewById(id);
            System.out.println("PROBE " + name + " shown=" + v.isShown());
            v.performClick();
            Host.settle();
            Intent next = shadowOf(b).getNextStartedActivityForResult() == null ? null : shadowOf(b).getNextStartedActivity();
            System.out.println("PROBE " + name + " toast=" + ShadowToast.getTextOfLatestToast() + " started=" + next);
        } catch (Throwable t) {
            System.out.println("PROBE " + name + " FAIL " + t);
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void probe() {
        BrowserActivity b = Host.start();
        WebView w = go(b, "example.org");
        System.out.println("PROBE ua0=" + w.getSettings().getUserAgentString());
        click(b, R.id.menu_ua, "ua");
        System.out.println("PROBE ua1=" + w.getSettings().getUserAgentString() + " last=" + shadowOf(w).getLastLoadedUrl());
        click(b, R.id.menu_night_mode, "night");
        System.out.println("PROBE model=" + PreferenceManager.getDefaultSharedPreferences(b).getString("browser_model", null));
        click(b, R.id.menu_image_mode, "image");
        click(b, R.id.menu_no_cache, "nocache");
        click(b, R.id.menu_translate, "translate");
        click(b, R.id.menu_share, "share");
        click(b, R.id.menu_settings, "settings");
        click(b, R.id.menu_download, "download");
        click(b, R.id.menu_photos, "photos");
        click(b, R.id.menu_feedback, "feedback");
        click(b, R.id.menu_avatar_button, "avatar");
        click(b, R.id.menu_user_name, "username");
        click(b, R.id.menu_exit, "exit");
    }
}
