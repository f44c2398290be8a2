/*
 * Runs the app's start-up ad through the ad SDK classes, whose static flags choose whether a user
 * click is simulated and whether loading fails. setUp clears the settings store, stores a review
 * state and turns on user-action recording. Each test starts the app through Host and counts the
 * click reports in the request log, per adplatform value. assertClosed holds once the content view
 * is back to one child, with the ad view removed. The tests cover the default gdt splash, a
 * gromore splash chosen by an scc setting that falls back to gdt when its load fails, and the
 * download ad shown after a confirmed video download. That ad is tracked through the hitcount the
 * app keeps in its action table.
 */
package com.cy.browser.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.host.Host;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.webViewVideo.DownloadVideoUtil;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.DatabaseFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J36: the start-up ad through the ad SDKs, shown, clicked (reported) and closed, with its fall-backs. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A fresh settings store, and the server's settings: store review passed, user actions recorded. */
    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        AppConfig.setReviewState(context, "1.0.0");
        AppConfig.setRecordUserAction(context, "1");
        Host.requests.clear();
        // Both SDKs simulate a user click by default, so every ad shown yields one click report.
        GDTAdSdk.userClicks = true;
        TTAdSdk.userClicks = true;
    }

    @After
    public void tearDown() {
        // The static flags are reset after each test so they do not carry into the next one.
        GDTAdSdk.userClicks = GDTAdSdk.loadFails = TTAdSdk.userClicks = TTAdSdk.loadFails = false;
    }

    private static long clicks(String platform) {
        // Only click reports are counted, split by the adplatform parameter, so a start that tries
        // one SDK and falls back to another can be told apart.
        return Host.requests.stream().filter(r -> r.startsWith("/service/statistics?action=click") && r.contains("adplatform=" + platform)).count();
    }

    private static void assertClosed(BrowserActivity browser) {
        assertEquals(1, ((ViewGroup) browser.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void startUpSplashIsShownClickReportedAndClosed() {
        BrowserActivity browser = Host.start();
        Host.waitFor(() -> clicks("gdt") == 1);
        assertClosed(browser);
    }

    @Test
    public void groMoreSplashShowsAndFallsBackToGdtWhenItFails() {
        // The scc setting is stored Base64-encoded, and this comma list is the value that sends
        // the start-up splash through gromore.
        AppConfig.setScc(context, Base64.encodeToString("2,2,2,2,99,0,0,2".getBytes(), Base64.NO_WRAP));
        BrowserActivity browser = Host.start();
        Host.waitFor(() -> clicks("gromore") == 1);
        assertClosed(browser);

        // With the gromore load failing, the second start must report a gdt click while the
        // gromore count stays at the 1 from the first start.
        TTAdSdk.loadFails = true;
        browser = Host.start();
        Host.waitFor(() -> clicks("gdt") == 1);
        assertEquals(1, clicks("gromore"));
        assertClosed(browser);
    }

    @Test
    public void confirmedVideoDownloadShowsTheDownloadAdWhileTheDaysQuotaLasts() {
        AppConfig.setNovelAndVideoAdConfig(context, "1,1,1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BrowserActivity browser = Host.start();
        Host.waitFor(() -> clicks("gdt") == 1);
        // The ad clicks the app records: one more for the first download, none for the second.
        SQLiteDatabase db = DatabaseFactory.getDatabase(context).getReadableDatabase();
        String recorded = "SELECT hitcount FROM action WHERE type = 5";
        // The baseline is read after the start-up ad's click has been reported, so only download
        // ads change it afterwards.
        long startUp = DatabaseUtils.longForQuery(db, recorded, null);
        for (int i = 0; i < 2; i++) {
            DownloadVideoUtil.showDownloadDialog(browser, HttpClient2.server + "/v.mp4", "v", 1, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btsure).performClick();
            // Both rounds expect the baseline plus one: the first download's ad adds a click and
            // the second adds none.
            assertEquals(startUp + 1, DatabaseUtils.longForQuery(db, recorded, null));
        }
    }
}
