/*
 * Checks the GET requests RemoteConfigApi sends, against a local HttpServer on a free loopback
 * port that queues each request's method and URI and answers 200 with no body; HttpClient2.server
 * points at it during each test.
 */
package com.tormetra.publiccode.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tormetra.publiccode.net.http.client.HttpClient2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigApiTest {
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        HttpClient2.server = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        HttpClient2.server = null;
        server.stop(0);
    }

    @Test
    public void reportsPackageStatusOnlyWhenUserActionsAreRecorded() throws Exception {
        // Three calls, with the setting unset, then "true", then "1", must give exactly one
        // request; the second poll returning null after 500 ms shows the other two sent nothing.
        RemoteConfigApi.reportPackageStatus(context);
        AppConfig.setRecordUserAction(context, "true");
        RemoteConfigApi.reportPackageStatus(context);
        AppConfig.setRecordUserAction(context, "1");
        RemoteConfigApi.reportPackageStatus(context);
        assertEquals("GET /AppSettings.ashx?type=64&packagename=" + context.getPackageName(),
                requests.poll(10, TimeUnit.SECONDS));
        assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void reportsTheSiteUrlAsADomainValueTheServerCanDecode() throws Exception {
        // The query characters ?, & and = and the tildes would break the domain parameter if sent
        // raw.
        String url = "https://search.example/s?q=~~~&from=home&page=2&lang=zh&safe=off";
        RemoteConfigApi.reportSiteData(context, 1, 2, url);
        String request = requests.poll(10, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("GET /Service/opendata.asmx/recordSiteDataMonitor?siteType=1&numType=2&domain="));
        // 8 is the length of "&domain=", and the value runs to the end of the URI as the last
        // parameter.
        String domain = request.substring(request.indexOf("&domain=") + 8);
        // URL-decoding and then DeviceUtils.decode must give the URL back, so the sent value is
        // that encoding of it.
        assertEquals(url, DeviceUtils.decode(URLDecoder.decode(domain, "UTF-8")));
    }
}
