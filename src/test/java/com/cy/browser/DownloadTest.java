package com.cy.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.cy.browser.core.controller.FindInPageTest;
import com.cy.browser.host.Host;
import com.sun.net.httpserver.HttpServer;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import downloads.data.local.db.DownloadDao;
import downloads.data.local.db.DownloadDbHelper;

/** J9: a file download a page starts: the dialog, the download service, the downloads screen, network changes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final byte[] file = new byte[64 * 1024];
    /** Until counted down, a whole-file request stops after its first 16 KB. */
    private final CountDownLatch rest = new CountDownLatch(1);
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private BrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        file[100] = 7;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
            ex.getResponseBody().write(file, from, range == null ? 16 * 1024 : file.length - from);
            ex.getResponseBody().flush();
            try {
                rest.await();
                ex.getResponseBody().write(file, 16 * 1024, range == null ? file.length - 16 * 1024 : 0);
            } catch (Exception e) {
                // the client went away
            }
            ex.close();
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));
        browser = Host.start();
    }

    @After
    public void tearDown() {
        rest.countDown();
        server.stop(0);
    }

    /** The page's link to a file is followed: the web view hands it to the browser. */
    private Dialog pageOffersFile() {
        FindInPageTest.open(browser, "example.org");
        shadowOf(Host.shownWebView(browser.getWindow().getDecorView())).getDownloadListener().onDownloadStart(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.zip", "UA", null, "application/zip", file.length);
        Host.settle();
        return ShadowDialog.getLatestDialog();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Host.texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private DownloadEntity record() {
        return new DownloadDao(DownloadDbHelper.getInstance(context).getDatabase(), context).getDownloads(0).get(0);
    }

    @Test
    public void dialogOnMobileDataThenDownloadShownOnDownloadsScreen() throws Exception {
        rest.countDown();
        Dialog dialog = pageOffersFile();
        List<String> offer = new ArrayList<>();
        Host.texts(dialog.getWindow().getDecorView(), offer);
        assertEquals("a.zip", offer.get(0));
        assertTrue(offer.contains("等待WIFI时下载"));
        dialog.findViewById(R.id.btn_download_now).performClick();
        FindInPageTest.open(browser, null, R.id.menu_download);
        Activity screen = Robolectric.buildActivity(DownloadManagerActivity.class, shadowOf(browser).getNextStartedActivity()).setup().get();
        await(() -> texts(screen).contains("已完成"));
        assertTrue(texts(screen).contains("a.zip"));
        assertArrayEquals(file, Files.readAllBytes(new File(record().filePath).toPath()));
    }

    @Test
    public void downloadPausesWhenWifiDropsAndGoesOnWhenItComesBack() throws Exception {
        wifi(true, false);
        pageOffersFile().findViewById(R.id.btn_download_now).performClick();
        await(() -> record().filePath != null && new File(record().filePath).length() == 16 * 1024);
        Host.settle();
        Thread.sleep(3000); // network news in the first 3 s after the download service connects are ignored
        wifi(false, true);
        rest.countDown();
        await(() -> record().state == DownloadEntity.STATE_PAUSED && !com.tc.lib.core.DownloadManager.getInstance(context).isRunning());
        assertEquals("WIFI关闭，已暂停下载", ShadowToast.getTextOfLatestToast());
        wifi(true, true);
        await(() -> record().state == DownloadEntity.STATE_FINISHED);
        assertArrayEquals(file, Files.readAllBytes(new File(record().filePath).toPath()));
    }

    /** Wifi connects or drops; the system tells the apps when asked to. */
    private void wifi(boolean on, boolean tell) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        if (tell) {
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
