/*
 * Starts the app as Android would and gives tests a local HTTP server for the app's network calls.
 * serve() creates one server per JVM that answers from replies and logs every request in requests,
 * and it points HttpClient2.server at it on every call. start() clears the settings singleton,
 * binds the download service, runs the manifest's launcher activity and accepts its agreement if
 * shown. It then builds the browser from the intent the splash started. settle() advances the main
 * looper, and waitFor() alternates real sleeps with settling until background replies land. The
 * remaining helpers read shown texts and web views, or save a screenshot.
 */
package com.cy.browser.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.search.PreferenceStore;
import com.sun.net.httpserver.HttpServer;
import com.tc.lib.core.DownloadService;
import com.tormetra.publiccode.net.http.client.HttpClient2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The host's part of a start: launches the app as Android would and reads its screen. */
public final class Host {

    /** Replies of the app's stand-in backend, by path?query (decoded), else by path; others answer 404. */
    public static final Map<String, String> replies = new ConcurrentHashMap<>();
    /** The requests the stand-in backend got, as path?query, oldest first. */
    public static final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Created on the first serve() and kept for the JVM; later calls reuse it and only repoint the
     * app's base URL.
     */
    private static HttpServer server;

    /** The lifecycle of the browser the last start opened (to send it to the background and back). */
    public static ActivityController<BrowserActivity> browser;

    private Host() {
    }

    /** Starts the stand-in backend on this machine, points the app's base-URL setting at it and returns it. */
    public static HttpServer serve() {
        if (server == null) {
            try {
                // Port 0 lets the system choose a free port, which is read back from getAddress()
                // when the base URL is built.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> {
                // The raw request URI is logged before lookup, so requests that get 404 are
                // recorded too.
                requests.add(exchange.getRequestURI().toString());
                // The exact "path?query" key is tried first, then the path alone. Without a query
                // the first key ends in "?null", so only the path key can match. For example,
                // "/servicev3/getuserinfo?ld=L1" falls back to "/servicev3/getuserinfo" unless
                // that full key has a reply of its own.
                String reply = replies.getOrDefault(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery(),
                        replies.get(exchange.getRequestURI().getPath()));
                byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
                // -1 tells HttpServer there is no body, so a missing reply gives 404 with an empty
                // body, and an empty reply string gives 200 with none.
                exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
        }
        // Repointed on every call because HttpClient2.server is static and tests may set replies
        // before any start().
        HttpClient2.server = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    /** Starts the launcher activity of the manifest, agrees as the user on first start, and opens the browser. */
    public static BrowserActivity start() {
        // A new process: the settings singleton reads the preferences of this test's application.
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null);
        // The server is up before any activity is built, so the app's first requests already reach
        // it.
        serve();
        ShadowEnvironment.addExternalDir("sdcard");
        // Android creates the download service that the browser binds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        // The launcher activity is read from the manifest, and classOf() turns its component name
        // into the class Robolectric builds.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.cy.browser");
        Activity splash = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        View agree = splash.findViewById(R.id.screen_splash_agree);
        // The agreement button is only clicked when shown, so later starts with the agreement
        // already accepted go straight through.
        if (agree != null && agree.isShown()) {
            agree.performClick();
        }
        settle();
        // The splash's next started activity is the browser's intent; its controller is kept in
        // the static browser field for later lifecycle calls.
        Intent next = shadowOf(splash).getNextStartedActivity();
        browser = Robolectric.buildActivity(BrowserActivity.class, next).setup();
        settle();
        return browser.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets posted work and short timers run. */
    public static void settle() {
        // Ten rounds of 100 ms advance the main looper 1 s of simulated time, running posted work
        // and any timer due within it.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Settles until the condition holds (e.g. a reply of the stand-in backend has arrived); fails after 5 s. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        // Up to 200 rounds of a 25 ms real sleep plus a settle, giving background threads such as
        // HTTP replies real time; the loop ends early once the condition holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        // The condition is checked once more, so a timeout fails here as an assertion.
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The texts shown on the screen, in view order. */
    public static void texts(View view, List<String> out) {
        // A hidden view is skipped with its whole subtree, so texts of children under a hidden
        // parent are never collected.
        if (!view.isShown()) {
            return;
        }
        // Empty text views add nothing, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The web view that is shown, or null. */
    public static WebView shownWebView(View view) {
        // Depth-first search: the first shown web view in child order wins.
        if (view instanceof WebView && view.isShown()) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = shownWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out
        // with a nonzero width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
