/*
 * Covers the app's own player over page videos, the video history screen and the full-screen
 * player, which all share static state that is reset before and after each test. go types a URL
 * into the address bar and returns the WebView shown afterwards. play reports a video URL to that
 * page's WebViewClient as a loaded resource, and the app answers by showing a MyJzvdStd player as
 * Jzvd.CURRENT_JZVD. texts lays a screen out at a fixed size and collects its text, so a whole
 * screen can be compared as one string. click taps a labelled child of a player's control bar. The
 * last test serves a fixed body from a local HttpServer so a download can be compared byte for
 * byte.
 */
package com.cy.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.host.Host;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.view.BottomBar;
import com.cy.browser.webViewVideo.DownloadVideoUtil;
import com.cy.browser.webViewVideo.MyFullScreenJzvdStd;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.webViewVideo.db.VideoDbHelper;
import com.media.cache.model.VideoTaskItem;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZTextureView;
import cn.jzvd.Jzvd;

/** J30-J32: the own player over a page's video, the video history screen, the full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** The current player, EventBus subscribers and the history database of other tests' apps stay in static state. */
    @Before
    @After
    public void forgetOtherApps() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(VideoDbHelper.class, "instance", null);
        // play casts and asserts on CURRENT_JZVD, so it must start null to show the player came
        // from this test.
        Jzvd.CURRENT_JZVD = null;
    }

    private static WebView go(BrowserActivity browser, String page) {
        browser.findViewById(R.id.search).performClick();
        // Each settle lets the address bar open and the page load before the next lookup.
        Host.settle();
        ((EditText) browser.findViewById(R.id.url)).setText(page);
        browser.findViewById(R.id.go).performClick();
        Host.settle();
        // The WebView is looked up in the decor view after the load, so it is whichever tab is on
        // screen at that moment.
        return Host.shownWebView(browser.getWindow().getDecorView());
    }

    /** Opens the page, which loads the video as a resource: the WebView tells the tab's client. */
    private static MyJzvdStd play(BrowserActivity browser, String page, String video) {
        WebView web = go(browser, page);
        // Calling onLoadResource directly is how the page reports the video, and the tab's client
        // then shows the player.
        shadowOf(web).getWebViewClient().onLoadResource(web, video);
        Host.settle();
        // The cast fails if the current player is of another kind, which is itself part of the
        // check.
        MyJzvdStd player = (MyJzvdStd) Jzvd.CURRENT_JZVD;
        assertTrue(player.isShown());
        assertEquals(video, player.jzDataSource.getCurrentUrl());
        return player;
    }

    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at a fixed 1000 by 1000 gives every view a size
        // before Host.texts walks the tree.
        root.measure(1000, 1000);
        root.layout(0, 0, 1000, 1000);
        List<String> texts = new ArrayList<>();
        Host.texts(root, texts);
        return texts;
    }

    private static void click(ViewGroup bar, String text) {
        // Only direct children of the bar are searched, and the text must match exactly. A label
        // nested deeper is not found, and the AssertionError names the text.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && text.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                bar.getChildAt(i).performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void watchedVideoIsListedOpensItsPageAndClearAllEmptiesTheList() {
        BrowserActivity browser = Host.start();
        MyJzvdStd player = play(browser, "example.org/clip", "http://127.0.0.1/v.mp4");
        // The bottom bar is reached by reflection through the controller's private field, to read
        // the hasVideo flag the app sets for a page with a video.
        BottomBar bar = ReflectionHelpers.getField(ReflectionHelpers.getField(browser, "tabPageController"), "bottomBar");
        assertTrue(bar.hasVideo);
        // Posting this string on the default EventBus removes the player. settle lets it be
        // delivered before the assertion.
        EventBus.getDefault().post("remove_myvideoplayer");
        Host.settle();
        assertFalse(player.isShown());
        play(browser, "example.org/clip", "http://127.0.0.1/v.mp4");
        WebView page = go(browser, "example.org/other");
        // Reporting the start of another page clears hasVideo, while the watched clip stays in the
        // history.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://example.org/other", null);
        assertFalse(bar.hasVideo);

        VideoHistoryActivity history = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        // The single history entry shows the page URL, not the video URL, between the screen's
        // fixed labels.
        assertEquals("[返回, 视频历史, http://example.org/clip, 清空历史]", texts(history).toString());
        ((RecyclerView) history.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://example.org/clip", open.getStringExtra("url"));
        assertTrue(history.isFinishing());
        // Delivering that intent to the running browser loads the URL in the WebView go returned
        // last.
        Host.browser.newIntent(open);
        Host.settle();
        assertEquals("http://example.org/clip", shadowOf(page).getLastLoadedUrl());

        history = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        history.findViewById(R.id.history_clear).performClick();
        // Clearing asks for confirmation first, and dialog_right confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertEquals("[返回, 视频历史, 还没有看过的视频, 清空历史]", texts(history).toString());
        // A newly built history screen shows the same empty text, so the clear reached the stored
        // history, not just the shown list.
        history = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        assertEquals("[返回, 视频历史, 还没有看过的视频, 清空历史]", texts(history).toString());
    }

    @Test
    public void fullScreenPlayerPlaysTheVideoAndBackClosesIt() {
        BrowserActivity browser = Host.start();
        // startWithUrl only records the intent. The screen is built from it so its extras reach
        // the activity.
        VideoFullScreenPlayActivity.startWithUrl(browser, "http://127.0.0.1/v.mp4", "Clip", false);
        Intent intent = shadowOf(browser).getNextStartedActivity();
        VideoFullScreenPlayActivity screen = Robolectric.buildActivity(VideoFullScreenPlayActivity.class, intent).setup().get();
        Host.settle();
        assertTrue(Jzvd.CURRENT_JZVD instanceof MyFullScreenJzvdStd && Jzvd.CURRENT_JZVD.isShown());
        // The screen value shows the player opened straight in full-screen mode.
        assertEquals(Jzvd.SCREEN_FULLSCREEN, Jzvd.CURRENT_JZVD.screen);
        assertEquals("http://127.0.0.1/v.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        assertTrue(texts(screen).contains("Clip"));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownPlayerScreenshotIsSavedAndDownloadFetchesTheVideo() throws Exception {
        // A 20000-byte body with a single non-zero byte makes a truncated or zero-filled file fail
        // the byte comparison.
        byte[] body = new byte[20000];
        body[7] = 7;
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the video URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String video = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            // Write permission is granted before the start, so the screenshot and the download can
            // save their files.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            BrowserActivity browser = Host.start();
            MyJzvdStd player = play(browser, "example.org/clip", video);

            // The texture view is replaced so getBitmap returns a fixed 16 by 9 frame for the
            // screenshot.
            player.textureView = new JZTextureView(browser) {
                @Override
                public Bitmap getBitmap() { // the frame shown
                    return Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
                }
            };
            File images = new File(BrowserStrings.imageDir);
            // Counting the files already there lets the wait below look for exactly one new image.
            int before = images.exists() ? images.list().length : 0;
            click(player.bottomContainer, "截图");
            Dialog capture = ShadowDialog.getLatestDialog();
            capture.findViewById(R.id.tv_download).performClick();
            Host.waitFor(() -> images.exists() && images.list().length == before + 1);
            capture.dismiss();

            click(player.bottomContainer, "下载");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The download dialog's file name field shows the page URL, not the video URL.
            assertEquals("http://example.org/clip", ((TextView) dialog.findViewById(R.id.tvfilename)).getText().toString());
            dialog.findViewById(R.id.btsure).performClick();
            // The app's own check for a finished download finds the whole video.
            VideoTaskItem item = DownloadVideoUtil.createVideoTaskItem(video, "");
            // The wait polls until the app finds the file for the same video URL, and then the
            // whole served body must match.
            Host.waitFor(() -> DownloadVideoUtil.getLocalVideoFile(item) != null);
            assertArrayEquals(body, Files.readAllBytes(DownloadVideoUtil.getLocalVideoFile(item).toPath()));
        } finally {
            // stop(0) in finally frees the port at once, even when an assertion fails.
            server.stop(0);
        }
    }
}
