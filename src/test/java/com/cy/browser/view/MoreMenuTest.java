/*
 * Exercises the bottom bar's "more" menu on a real page, tapping menu items as a user would and
 * checking the browser's settings, preferences, launched screens and toasts. `start` mounts
 * external storage, starts the browser and loads example.org through the address bar, then runs
 * the page-load callbacks so the tab holds a loaded page. `tap` opens the menu and clicks each
 * item in turn, settling after every step. `started` and `open` consume the browser's recorded
 * screen starts, and `reset` clears the static flags, server address and replies that tests
 * change.
 */
package com.cy.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.FeedBackActivity;
import com.cy.browser.PhotoActivity;
import com.cy.browser.R;
import com.cy.browser.SettingActivity;
import com.cy.browser.UserCentreActivity;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.host.Host;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.PreferenceHelper;
import com.sun.net.httpserver.HttpServer;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** J18-J29: the bottom bar's "more" menu (BottomMoreMenuBar), used as a person would. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    /**
     * The browser under test; the feedback-badge test swaps in a freshly started one.
     */
    private BrowserActivity b;
    /**
     * The `WebView` of the first load; later `go` calls don't reassign it, so assertions after
     * them read this same object.
     */
    private WebView page;

    @Before
    public void start() {
        // Set before the browser starts, so the activity and the photo and download screens see
        // external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        b = Host.start();
        page = go("example.org");
        // Runs the client's page-started and page-finished callbacks, so the app counts
        // example.org as loaded.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
    }

    @After
    public void reset() {
        BrowserApplication.nightMode = false;
        BrowserApplication.hasFeedbackMessage = false;
        HttpClient2.server = null;
        Host.replies.clear();
    }

    private WebView go(String text) {
        b.findViewById(R.id.search).performClick();
        Host.settle();
        ((EditText) b.findViewById(R.id.url)).setText(text);
        b.findViewById(R.id.go).performClick();
        Host.settle();
        return Host.shownWebView(b.getWindow().getDecorView());
    }

    /** Opens the menu with the bottom bar's menu button and taps the items in turn. */
    private void tap(int... ids) {
        b.findViewById(R.id.bottom_menu).performClick();
        Host.settle();
        for (int id : ids) {
            View item = b.findViewById(id);
            assertTrue(item.isShown());
            item.performClick();
            Host.settle();
        }
    }

    private IntentForResult started(Class<?> screen, int requestCode) {
        // Consumes the next start-for-result request and checks its target class and request code.
        IntentForResult started = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Consumes the next plain start and builds that screen from the same intent.
        Intent intent = shadowOf(b).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private boolean inHistory(String url) {
        // Reads the stored history through `BrowserDao` and compares URLs exactly, so a missing
        // scheme or an extra slash counts as absent.
        for (UrlEntity entity : new BrowserDao(DatabaseManager.getInstance().getDatabase(), b).queryHistory()) {
            if (entity.getUrl().equals(url)) return true;
        }
        return false;
    }

    @Test
    public void uaSwitchLoadsPageAsDesktopReportsItAndSwitchesBack() throws Exception {
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // Port 0 makes the system choose a free port, which is then read back into
        // `HttpClient2.server`.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/", ex -> { // the app's own start-time fetches of rules go elsewhere
            requests.add(ex.getRequestURI().toString());
            // A length of -1 sends a 200 with no body, which is all the switch logging needs.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        HttpClient2.server = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            tap(R.id.menu_more, R.id.menu_ua);
            // Switching to desktop changes the page's user agent and reloads it exactly once.
            assertEquals(DeviceUtils.getDesktopUserAgent(b), page.getSettings().getUserAgentString());
            assertEquals(1, shadowOf(page).getReloadInvocations());
            // The log request comes from another thread, so the queue is polled with a 10-second
            // wait; the page URL arrives form-encoded.
            assertEquals("/service/addurlchangepclog?url=http%3A%2F%2Fexample.org", requests.poll(10, TimeUnit.SECONDS));
            tap(R.id.menu_ua); // the menu opens again on the page "more" showed
            assertEquals(DeviceUtils.getMobileUserAgent(b), page.getSettings().getUserAgentString());
            assertEquals("UA已切换为手机版", ShadowToast.getTextOfLatestToast());
            // A baidu netdisk mobile page is sent to its desktop address.
            go("https://pan.baidu.com/wap/");
            tap(R.id.menu_ua);
            // On the mobile netdisk page, switching runs script that replaces the location with
            // the desktop listing address, not a plain reload.
            assertEquals("location.replace('https://pan.baidu.com/disk/all?path=%2F&vmode=list')",
                    shadowOf(page).getLastEvaluatedJavascript());
        } finally {
            // Stopping with no delay frees the port even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void nightModeIsStoredAndSwitchedBack() {
        tap(R.id.menu_night_mode);
        // The mode is stored under `browser_model` as `night` or `day`, and the static flag
        // follows it.
        assertEquals("night", PreferenceManager.getDefaultSharedPreferences(b).getString("browser_model", null));
        assertTrue(BrowserApplication.nightMode);
        tap(R.id.menu_night_mode);
        assertEquals("day", PreferenceManager.getDefaultSharedPreferences(b).getString("browser_model", null));
        assertFalse(BrowserApplication.nightMode);
    }

    @Test
    public void noImageModeBlocksPageImagesUntilTurnedOff() {
        tap(R.id.menu_image_mode);
        // Turning the mode on asks first; its `tv_bottom_image_no` choice closes the dialog, and
        // the next load blocks network images.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_image_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        go("example.org");
        assertTrue(page.getSettings().getBlockNetworkImage());
        // Turning the mode off needs no dialog: it only shows a toast, and the next load allows
        // images again.
        tap(R.id.menu_image_mode);
        assertEquals("已关闭无图模式", ShadowToast.getTextOfLatestToast());
        go("example.org");
        assertFalse(page.getSettings().getBlockNetworkImage());
    }

    @Test
    public void incognitoShowsItsMarkAndKeepsPagesOutOfHistory() {
        View mark = b.findViewById(R.id.bottom_no_trace);
        tap(R.id.menu_no_cache);
        // The incognito mark appears in the bottom bar while the mode is on, and pages loaded
        // meanwhile are not added to history.
        assertTrue(mark.isShown());
        go("example.org/a");
        assertFalse(inHistory("http://example.org/a"));
        tap(R.id.menu_no_cache);
        assertFalse(mark.isShown());
        go("example.org/b");
        assertTrue(inHistory("http://example.org/b"));
    }

    @Test
    public void translateRunsTheTranslateScriptInThePage() {
        tap(R.id.menu_more, R.id.menu_translate);
        // The translate item evaluates the script from `DeviceUtils.translateScript` in the page
        // and stores the translate preference.
        assertEquals(DeviceUtils.translateScript, shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(PreferenceHelper.isOpenTranslateType(b));
        // Two more settles let the work posted by the first round run before the toast is read.
        Host.settle();
        Host.settle();
        assertEquals("正在翻译页面...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePageLinkAndTitleAndSettingsStayInTheMenu() {
        go("example.org/s");
        tap(R.id.menu_more, R.id.menu_share);
        // The link and the title shared are both the page's URL.
        assertEquals("http://example.org/s", ShareAction.sharedWeb.url);
        assertEquals("http://example.org/s", ShareAction.sharedWeb.title);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // After "more" swaps in the quick row, the settings item is still shown and opens settings
        // with request code 88.
        tap(R.id.menu_settings); // still shown once the quick row has replaced "more"
        started(SettingActivity.class, 88);
    }

    @Test
    public void settingsZoomAndClearCacheReachEveryTab() {
        // Round 0 changes the zoom and round 1 clears the cache, each result being handed back to
        // the browser.
        for (int round = 0; round < 2; round++) {
            tap(R.id.menu_settings);
            IntentForResult request = started(SettingActivity.class, 88);
            // Settings receive the current page's URL, without a trailing slash.
            assertEquals("http://example.org", request.intent.getStringExtra("recentlyurl"));
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, request.intent).setup().get();
            if (round == 0) {
                ((SeekBar) settings.findViewById(R.id.screen_setting_zoom)).setProgress(10);
            } else {
                settings.findViewById(R.id.screen_setting_clear_cache).performClick();
            }
            shadowOf(b).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
            // Progress 10 is applied as text zoom 150, and the zoom still reads 150 in round 1
            // because clearing the cache leaves it alone.
            assertEquals(150, page.getSettings().getTextZoom());
            // The cache is cleared only in round 1.
            assertEquals(round == 1, shadowOf(page).wasClearCacheCalled());
        }
    }

    @Test
    public void downloadsOpensTheDownloadManagerAndClearsItsBadge() {
        // With the download notice on, the badge inside the opened menu is visible.
        PreferenceHelper.setShowDownloadNotice(b, true);
        tap();
        assertTrue(b.findViewById(R.id.menu_download_badge2).isShown());
        b.findViewById(R.id.menu_download).performClick();
        // Tapping downloads clears the notice before opening the download manager.
        assertFalse(PreferenceHelper.isShowDownloadNotice(b));
        open(DownloadManagerActivity.class);
    }

    /**
     * Width of the bitmap behind the view; the cast fails if the view holds any other drawable
     * kind.
     */
    private static int width(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photosOpensThePhotoScreenWithTheSavedPhotosNewestFirstAndClearsItsBadge() throws Exception {
        new File(BrowserStrings.imageDir).mkdirs();
        for (int size : new int[]{20, 30}) {
            File photo = new File(BrowserStrings.imageDir, size + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Modification times of 20 s and 30 s make the 30-pixel photo the newer one.
            photo.setLastModified(size * 1000L);
        }
        PreferenceHelper.setShowImgNotice(b, true);
        tap(R.id.menu_photos);
        assertFalse(PreferenceHelper.isShowImgNotice(b));
        PhotoActivity photos = open(PhotoActivity.class);
        GridView grid = photos.findViewById(R.id.screen_photo_grid);
        // The grid is measured and laid out by hand at 1000×1000 so that its children exist to
        // inspect.
        grid.measure(1000, 1000);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(2, grid.getChildCount());
        // The first cell holds the newer 30-pixel photo; tapping the second shows the 20-pixel one
        // in the large view.
        assertEquals(30, width((ImageView) grid.getChildAt(0)));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ImageView large = photos.findViewById(R.id.screen_photo_view);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertEquals(20, width(large));
    }

    @Test
    public void feedbackOpensTheFeedbackPageWithTheCurrentPage() {
        tap(R.id.menu_feedback);
        WebView form = open(FeedBackActivity.class).findViewById(R.id.screen_feedback_web);
        // The feedback form loads the feedback address with the current page passed form-encoded
        // as `recentlyurl`.
        assertEquals(AppConfig.getFeedbackUrl(b) + "?recentlyurl=http%3A%2F%2Fexample.org", shadowOf(form).getLastLoadedUrl());
    }

    @Test
    public void feedbackBadgeShowsWhenTheServerHasAnAnswerForTheSignedInUser() {
        // Both preferences and the reply are set before a new start, because the check for an
        // answer runs on start.
        PreferenceHelper.setFeedback(b, true); // the user sent feedback
        PreferenceHelper.setUserLoginType(b, 1);
        Host.replies.put("/feedback/hasmessage", "{\"showfeedbackrot\":1}");
        b = Host.start();
        // `hasFeedbackMessage` is set once the reply with `showfeedbackrot` 1 has been read, and
        // the menu then shows the feedback badge.
        Host.waitFor(() -> BrowserApplication.hasFeedbackMessage);
        tap();
        assertTrue(b.findViewById(R.id.menu_feedback_badge).isShown());
    }

    @Test
    public void clearCacheClearsEveryTabOrClosesAllTabs() {
        // With the default settings, exit clears the tab's cache and the browser stays open.
        tap(R.id.menu_exit);
        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertFalse(b.isFinishing());
        // Once `setSettingNoNotice` is false and window focus is lost, the same item finishes the
        // browser.
        PreferenceHelper.setSettingNoNotice(b, false);
        b.onWindowFocusChanged(false);
        tap(R.id.menu_exit);
        assertTrue(b.isFinishing());
        // The saved tabs are not restored: the next start shows a home tab.
        assertNull(Host.shownWebView(Host.start().getWindow().getDecorView()));
    }

    @Test
    public void userCentreOpensAndItsReturnRefreshesTheLogin() {
        TextView name = b.findViewById(R.id.menu_user_name);
        // Before sign-in the name reads 立即登录.
        assertEquals("立即登录", name.getText().toString());
        tap(R.id.menu_avatar_button);
        IntentForResult request = started(UserCentreActivity.class, 1070);
        // The user centre is opened with request code 1070 and a `from` extra of 10.
        assertEquals(10, request.intent.getIntExtra("from", 0));
        UserCentreActivity centre = Robolectric.buildActivity(UserCentreActivity.class, request.intent).setup().get();
        // Login type 3 is stored while the user centre is open; after its back button result is
        // handed over, the menu rereads it and shows an empty name.
        PreferenceHelper.setUserLoginType(b, 3);
        centre.findViewById(R.id.backLay).performClick();
        shadowOf(b).receiveResult(request.intent, shadowOf(centre).getResultCode(), shadowOf(centre).getResultIntent());
        assertEquals("", name.getText().toString());
    }
}
