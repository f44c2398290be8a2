/*
 * Robolectric tests that drive the app through Host.start and check when the adblock engine comes
 * up. The engine starts straight away from a rules file already on disk with a recent fetch time.
 * It also starts from rules served as a zip by Host's local server. It stays off when no rules
 * file exists. Each test first writes a one-byte native library file and calls
 * AdblockHelper.deinit, so the start behaves as in a fresh process. The until helper polls a
 * condition while advancing the main looper, because the engine start, the rules fetch and the hit
 * upload finish off the test thread. tearDown clears Host.replies so a canned reply set in one
 * test never answers another test's requests.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cy.browser.host.Host;
import com.tormetra.publiccode.permission.ConfigPrefs;
import com.tormetra.publiccode.permission.DatabaseFactory;
import com.tormetra.publiccode.permission.HitLogReporter;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J37: the adblock engine starts from its local files or once the start has fetched the rules; hits go up when the app goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class AdblockTest {
    @After
    public void tearDown() {
        Host.replies.clear();
    }

    /**
     * Polls up to 300 times, sleeping 30 ms of real time and then running 100 ms of main-looper
     * time each round, so other threads get wall-clock time while posted callbacks still run; that
     * caps the wait at about 9 s real and 30 s looper time, and the final assertTrue fails the
     * test if the condition never held.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void engineStartsAndUploadsHitsInBackground() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File rules = new File(app.getDir("adblock", 0), "patterns.ini");
        // With the native library file already present, the start has no library to fetch first;
        // one byte is enough because only its presence is used here.
        Files.write(new File(app.getDir("libs", 0), "libadblockplus-jni.so").toPath(), new byte[1]);
        Files.write(rules.toPath(), "old".getBytes());
        ConfigPrefs.setAdblockTime(app); // fetched lately
        // a fresh process: no engine, reporter or hit database yet
        AdblockHelper.deinit();
        // Clearing these singletons by reflection forces the start to build a new reporter and
        // reopen the hit database against this test's application context.
        ReflectionHelpers.setStaticField(HitLogReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseFactory.class, "database", null);

        Host.start();
        // isInit is checked right after Host.start with no wait, so with local rules and a recent
        // fetch time the engine must start within the start itself.
        assertTrue(AdblockHelper.get().isInit());
        assertNotNull(BrowserApplication.engineProvider);

        // hits recorded while browsing are posted once no screen of the app is visible
        Host.replies.put("/service/addabphitlog", "ok");
        HitLogReporter.getInstance(app).recordHit("http://page.example/", "m1", "img", 1);
        // Pausing and stopping the only activity puts the app in the background, which is what
        // triggers the upload; the condition waits both for the request to reach Host and for the
        // hit table to be emptied afterwards.
        Host.browser.pause().stop();
        until(() -> Host.requests.contains("/service/addabphitlog")
                && DatabaseFactory.getDatabase(app).getAllUrls().isEmpty());
    }

    @Test
    public void startFetchesTheRulesOnceInFourHoursAndTheirArrivalStartsTheEngine() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the library's download checks a fixed md5 that no stand-in file matches: it is in place
        Files.write(new File(app.getDir("libs", 0), "libadblockplus-jni.so").toPath(), new byte[1]);
        AdblockHelper.deinit();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("patterns.ini"));
            out.write("new".getBytes());
        }
        // earlier tests' apps may still be fetching too: each writes only to its own folder
        Host.serve().createContext("/abprules.zip", ex -> {
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            ex.close();
        });
        File rules = new File(app.getDir("adblock", 0), "patterns.ini");
        try {
            Host.start();
            // Here the engine can only start after the fetched zip is unpacked, so the test polls
            // instead of asserting right after the start.
            until(() -> AdblockHelper.get().isInit());
            assertEquals("new", new String(Files.readAllBytes(rules.toPath())));
            assertNotNull(BrowserApplication.engineProvider);

            // The second start comes well within four hours of the first fetch, so it must not
            // download again: the file is overwritten with kept and after a 500 ms pause still
            // reads kept.
            Files.write(rules.toPath(), "kept".getBytes());
            Host.start();
            Thread.sleep(500);
            assertEquals("kept", new String(Files.readAllBytes(rules.toPath())));
        } finally {
            // Removing the context in finally keeps the shared server from serving this zip to
            // later tests even when an assertion fails.
            Host.serve().removeContext("/abprules.zip");
        }
    }

    @Test
    public void withoutTheRulesFileTheEngineStaysOffEvenWhenAskedToRestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getDir("libs", 0), "libadblockplus-jni.so").toPath(), new byte[1]);
        AdblockHelper.deinit();
        Host.start();
        assertFalse(AdblockHelper.get().isInit());
        // The broadcast on action MY_NEW_LIFEFORM with filetype 5002 is the restart request of the
        // test's name; with no patterns.ini the engine must still stay off after the looper
        // settles.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MY_NEW_LIFEFORM").putExtra("filetype", 5002));
        Host.settle();
        assertFalse(AdblockHelper.get().isInit());
    }
}
