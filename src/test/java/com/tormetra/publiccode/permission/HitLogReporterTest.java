/*
 * Checks that hits recorded through HitLogReporter are posted to /service/addabphitlog on a local
 * HTTP server, as a multipart field abpjson holding one JSON object per page. setUp nulls the
 * static instance and database fields so each test starts with a new reporter and store. report()
 * waits for the queued request and then runs the main-looper callback, so that stored() reads the
 * database only after the reporter has handled the answer.
 */
package com.tormetra.publiccode.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.tormetra.publiccode.net.http.client.HttpClient2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HitLogReporterTest {
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Read by the server thread on each request, hence volatile; 500 keeps the hits stored, 200
     * lets them be cleared.
     */
    private volatile int status = 200;
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private HitLogReporter reporter;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
        HttpClient2.server = "http://127.0.0.1:" + server.getAddress().getPort();
        ReflectionHelpers.setStaticField(HitLogReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseFactory.class, "database", null);
        reporter = HitLogReporter.getInstance(context);
    }

    @After
    public void tearDown() {
        HttpClient2.server = null;
        server.stop(0);
        DatabaseFactory.getDatabase(context).close();
    }

    /** Reports, waits for the post and its callback; returns the "abpjson" part. */
    private String report(String pkg) throws Exception {
        reporter.reportHits(pkg);
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request, request.startsWith("POST /service/addabphitlog\n"));
        assertTrue(request.contains("name=\"abpjson\""));
        // In Robolectric's paused looper mode, main-looper messages run only when idle() is
        // called. So this waits in 10 ms steps, up to about ten seconds, until the post's callback
        // is queued, and the next line runs it.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        // This slice holds only while abpjson is the sole part: it runs from the blank line ending
        // that part's headers to the CRLF before the closing boundary.
        return request.substring(request.indexOf("\r\n\r\n") + 4, request.lastIndexOf("\r\n--"));
    }

    /**
     * Counts stored URLs, so three hits on one page count as 1.
     */
    private int stored() {
        return DatabaseFactory.getDatabase(context).getAllUrls().size();
    }

    @Test
    public void postsRecordedHitsAsJsonKeepsThemOnFailureClearsThemOnSuccess() throws Exception {
        reporter.recordHit("http://a.example/p", "m1", "img", 1);
        reporter.recordHit("http://a.example/p", "m1", "img", 1);
        reporter.recordHit("http://a.example/p", ".ad", null, 2);
        // One object for the page: m1 (type 1) twice and .ad (type 2) once; appid is 14 here,
        // against 0 for other.pkg below.
        String json = "[{\"appid\":14,\"url\":\"http://a.example/p\",\"ad\":[{\"md5\":\"m1\",\"hitcount\":2}],\"css\":{\".ad\":1}}]";
        // After the 500 the record stays and the retry sends the same JSON; only the 200 empties
        // the store.
        status = 500;
        assertEquals(json, report("com.jx.safebrowser"));
        assertEquals(1, stored());
        status = 200;
        assertEquals(json, report("com.jx.safebrowser"));
        assertEquals(0, stored());
    }

    @Test
    public void oneValidRecordPerPageWithAdsSummedByMd5AndSelectorsEscaped() throws Exception {
        reporter.recordHit("http://b.example/1", "m1", "img", 1);
        reporter.recordHit("http://b.example/1", "m1", "iframe", 1);
        reporter.recordHit("http://b.example/1", "m2", "img", 1);
        // Selectors with quotes and a backslash must survive JSON parsing unchanged, so the
        // reporter has to escape them.
        reporter.recordHit("http://b.example/2", "a[title=\"x\"]", null, 2);
        reporter.recordHit("http://b.example/2", "a[title=\"x\"]", null, 2);
        reporter.recordHit("http://b.example/2", ".ad\\:top", null, 2);
        JsonArray all = new Gson().getAdapter(JsonArray.class).fromJson(report("other.pkg"));
        assertEquals(2, all.size());
        // Pages may come in either order, so the loop tells them apart by URL suffix; m1's img and
        // iframe hits sum to 2.
        for (int i = 0; i < 2; i++) {
            JsonObject page = all.get(i).getAsJsonObject();
            assertEquals(0, page.get("appid").getAsInt());
            String ads = page.get("ad").toString(), css = page.get("css").toString();
            if (page.get("url").getAsString().endsWith("/1")) {
                assertTrue(ads, ads.contains("{\"md5\":\"m1\",\"hitcount\":2}") && ads.contains("{\"md5\":\"m2\",\"hitcount\":1}"));
                assertEquals("{}", css);
            } else {
                assertEquals("[]", ads);
                assertEquals(2, page.getAsJsonObject("css").get("a[title=\"x\"]").getAsInt());
                assertEquals(1, page.getAsJsonObject("css").get(".ad\\:top").getAsInt());
            }
        }
    }
}
