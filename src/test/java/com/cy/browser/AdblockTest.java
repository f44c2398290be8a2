package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cy.browser.host.Host;
import com.sun.net.httpserver.HttpServer;
import com.tormetra.publiccode.permission.DatabaseFactory;
import com.tormetra.publiccode.permission.HitLogReporter;
import com.tormetra.publiccode.net.http.client.HttpClient2;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J37: the adblock engine starts from its local files, hits go up when the app goes to the background, new rules restart it. */
@RunWith(RobolectricTestRunner.class)
public class AdblockTest {
    private HttpServer rulesServer;

    @After
    public void tearDown() {
        Host.replies.clear();
        if (rulesServer != null) rulesServer.stop(0);
        Host.serve();
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void engineStartsUploadsHitsInBackgroundAndRestartsOnNewRules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File rules = new File(app.getDir("adblock", 0), "patterns.ini");
        Files.write(new File(app.getDir("libs", 0), "libadblockplus-jni.so").toPath(), new byte[1]);
        Files.write(rules.toPath(), "old".getBytes());
        // a fresh process: no engine, reporter or hit database yet
        AdblockHelper.deinit();
        ReflectionHelpers.setStaticField(HitLogReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseFactory.class, "database", null);

        Activity browser = Host.start();
        assertTrue(AdblockHelper.get().isInit());
        AdblockEngineProvider engine = BrowserApplication.engineProvider;
        assertNotNull(engine);

        // hits recorded while browsing are posted once no screen of the app is visible
        Host.replies.put("/service/addabphitlog", "ok");
        HitLogReporter.getInstance(app).recordHit("http://page.example/", "m1", "img", 1);
        Host.browser.pause().stop();
        until(() -> Host.requests.contains("/service/addabphitlog")
                && DatabaseFactory.getDatabase(app).getAllUrls().isEmpty());
        Host.browser.restart().start().resume();

        // back from the storage settings (5006, access held): the rules are fetched, unpacked and the engine restarted
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("patterns.ini"));
            out.write("new".getBytes());
        }
        AtomicInteger fetched = new AtomicInteger();
        rulesServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rulesServer.createContext("/abprules.zip", ex -> {
            fetched.incrementAndGet();
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        rulesServer.start();
        HttpClient2.server = "http://127.0.0.1:" + rulesServer.getAddress().getPort();
        shadowOf(browser).callOnActivityResult(5006, Activity.RESULT_OK, null);
        until(() -> BrowserApplication.engineProvider != engine);
        assertEquals("new", new String(Files.readAllBytes(rules.toPath())));
        assertTrue(AdblockHelper.get().isInit());

        // within four hours the rules are not fetched again
        shadowOf(browser).callOnActivityResult(5006, Activity.RESULT_OK, null);
        Thread.sleep(500);
        assertEquals(1, fetched.get());
    }

    @Test
    public void withoutTheRulesFileTheEngineStaysOffEvenWhenAskedToRestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getDir("libs", 0), "libadblockplus-jni.so").toPath(), new byte[1]);
        AdblockHelper.deinit();
        Host.start();
        assertFalse(AdblockHelper.get().isInit());
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MY_NEW_LIFEFORM").putExtra("filetype", 5002));
        Host.settle();
        assertFalse(AdblockHelper.get().isInit());
    }
}
