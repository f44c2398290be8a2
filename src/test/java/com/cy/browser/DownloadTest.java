/*
 * Tests the download flow end to end against a local HttpServer that serves 64 KB of seeded random
 * bytes. The server sends the first 16 KB and then blocks on the rest latch, so a test can hold a
 * download part-way and release it later; a request with a Range header gets the tail as a 206.
 * pageOffers opens a page and fires its web view's download listener, which brings up the
 * browser's download dialog. record and saved then read the resulting row from the downloads
 * database. wifi fakes a connectivity change both in ConnectivityManager and as a broadcast.
 * tearDown counts the latch down before stopping the server so no handler thread stays blocked.
 */
package com.cy.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.Window;

import com.cy.browser.core.controller.FindInPageTest;
import com.cy.browser.host.Host;
import com.cy.browser.view.dialog.FeedbackDialog;
import com.sun.net.httpserver.HttpServer;
import com.tc.lib.entity.DownloadEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import downloads.data.local.db.DownloadDao;
import downloads.data.local.db.DownloadDbHelper;
import lib.storage.core.path.PathConfig;

/** J9: a file a page offers: the dialog, the download service, the downloads screen, wifi changes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] file = new byte[64 * 1024];
    /** Until counted down, the server holds back all but the first 16 KB of the file. */
    private final CountDownLatch rest = new CountDownLatch(1);
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private BrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        // Seed 1 gives the same bytes on every run, and the byte comparisons check each saved file
        // against this array.
        new Random(1).nextBytes(file);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Deleting every non-digit from a header such as bytes=16384- leaves the start offset
            // 16384; with no header the whole file is sent from 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A full request gets 200 with length 65536; one resumed from 16384 gets 206 with
            // length 49152.
            ex.sendResponseHeaders(from == 0 ? 200 : 206, file.length - from);
            try {
                // A full request writes only its first 16384 bytes before the latch; a resumed
                // request writes its whole tail here, and its write after the latch is zero bytes
                // long.
                ex.getResponseBody().write(file, from, from == 0 ? 16 * 1024 : file.length - from);
                ex.getResponseBody().flush();
                // Blocks this handler thread until the test counts down rest; a test that wants an
                // uninterrupted download counts it down before offering the file.
                rest.await();
                ex.getResponseBody().write(file, 16 * 1024, from == 0 ? file.length - 16 * 1024 : 0);
            } catch (Exception e) {
                // the client stopped reading
            }
            ex.close();
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        browser = Host.start();
    }

    @After
    public void tearDown() {
        rest.countDown();
        server.stop(0);
    }

    /** A page links to the file: its web view hands the link to the browser, which asks. */
    private Dialog pageOffers(String name) {
        FindInPageTest.open(browser, "example.org");
        // The URL points at the local server's ephemeral port, and the name as last path segment
        // is what the dialog shows as its first text.
        shadowOf(Host.shownWebView(browser.getWindow().getDecorView())).getDownloadListener().onDownloadStart(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name, "UA", null, "application/zip", file.length);
        Host.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms of real time, idling the main looper each round so the
        // download thread can progress; about 10 s in all before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> texts(Window window) {
        List<String> texts = new ArrayList<>();
        Host.texts(window.getDecorView(), texts);
        return texts;
    }

    /** The file's record once it has a path (records stay from one start to the next). */
    private DownloadEntity record(String name) {
        // Takes the first record on page 0 with this name and a non-null path; records from
        // earlier starts are also in this list.
        for (DownloadEntity entity : new DownloadDao(DownloadDbHelper.getInstance(context).getDatabase(), context).getDownloads(0)) {
            if (entity.FileName.equals(name) && entity.filePath != null) {
                return entity;
            }
        }
        // With no match a record built from null is returned, so callers see a null filePath
        // rather than a null record.
        return new DownloadEntity(null);
    }

    private File saved(String name) {
        // String.valueOf turns a null path into the text null, giving a file that does not exist,
        // whose length is 0, so polling on it simply goes on.
        return new File(String.valueOf(record(name).filePath));
    }

    @Test
    public void onlyThisAppCanAskTheBrowserToDownload() {
        List<ShadowApplication.Wrapper> taking = new ArrayList<>();
        // Every receiver registered on the application for the plugin download action is
        // collected; exactly one may exist, and its flags must include RECEIVER_NOT_EXPORTED.
        for (ShadowApplication.Wrapper receiver : shadowOf(browser.getApplication()).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("com.popapkPlugin.down_app")) taking.add(receiver);
        }
        assertEquals(1, taking.size());
        assertEquals(Context.RECEIVER_NOT_EXPORTED, taking.get(0).flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void mobileDataDialogThenDownloadOnDownloadsScreenAndNoSecondCopy() throws Exception {
        // Releasing the latch first lets this download run straight to completion.
        rest.countDown();
        Dialog dialog = pageOffers("a.zip");
        List<String> offer = texts(dialog.getWindow());
        assertEquals("a.zip", offer.get(0));
        assertTrue(offer.contains("等待WIFI时下载"));
        dialog.findViewById(R.id.btn_download_now).performClick();
        FindInPageTest.open(browser, null, R.id.menu_download);
        // The menu's download item starts DownloadManagerActivity, which is built from that
        // started intent so it shows the live list.
        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        await(() -> texts(screen.getWindow()).contains("已完成"));
        assertTrue(texts(screen.getWindow()).contains("a.zip"));
        // The file must land under PathConfig.rootDir and match the served bytes exactly.
        assertTrue(saved("a.zip").getPath().startsWith(PathConfig.rootDir));
        assertArrayEquals(file, Files.readAllBytes(saved("a.zip").toPath()));
        // Offering the same name again after it finished must not start a second copy: the click
        // ends in a FeedbackDialog instead.
        pageOffers("a.zip").findViewById(R.id.btn_download_now).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
    }

    @Test
    public void downloadPausesWhenWifiDropsAndGoesOnWhenItComesBack() throws Exception {
        wifi(true);
        pageOffers("b.zip").findViewById(R.id.btn_download_now).performClick();
        // The latch is still closed, so the file stops at exactly 16 KB, showing the transfer is
        // under way on wifi.
        await(() -> saved("b.zip").length() == 16 * 1024);
        Host.settle();
        Thread.sleep(3000); // network news in the first 3 s after the download service connects are ignored
        // Wifi drops first and only then is the rest released, so the service must pause before it
        // can finish.
        wifi(false);
        rest.countDown();
        // Waits for both the paused record and the manager no longer running, so the resume below
        // starts from a stopped transfer.
        await(() -> record("b.zip").state == DownloadEntity.STATE_PAUSED && !com.tc.lib.core.DownloadManager.getInstance(context).isRunning());
        assertEquals("WIFI关闭，已暂停下载", ShadowToast.getTextOfLatestToast());
        // Wifi coming back must carry the record to finished, and the saved bytes must equal the
        // whole 64 KB file.
        wifi(true);
        await(() -> record("b.zip").state == DownloadEntity.STATE_FINISHED);
        assertArrayEquals(file, Files.readAllBytes(saved("b.zip").toPath()));
    }

    /** Wifi connects or drops, and the system tells the apps. */
    private void wifi(boolean on) {
        // The same NetworkInfo is set in the shadow ConnectivityManager and attached to the
        // CONNECTIVITY_ACTION broadcast, so receivers that read either one see the same state;
        // idling the looper delivers the broadcast before returning.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
