/*
 * Static OkHttp wrapper that every request in the library goes through. Each public overload ends
 * in enqueue, which is asynchronous, or getSync, which blocks. Both first pass the url through
 * resolve, so the optional server override applies to every request. enqueue builds a GET or a
 * POST and runs it on OkHttp's threads, and deliver posts the body or the error text to the main
 * looper. Many methods are aliases with the same behaviour as the method they call.
 */
package com.tormetra.publiccode.net.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP helper over OkHttp. Requests run in the background; callbacks get the response body (or,
 * on failure, the error message) on the main thread. A reply outside 2xx counts as a failure.
 */
public class HttpClient2 {

    /** Receives a response body or an error message. */
    public interface Callback {
        /**
         * Always runs on the main thread through deliver; result is the body on success or an
         * error text on failure.
         */
        void onResult(String result);
    }

    /**
     * When set, as scheme://host[:port], every request goes to this server instead of the host its
     * URL names (path and query stay), e.g. a server on this machine. Read from the system property
     * "publiccode.server"; null sends requests as written.
     */
    public static String server = System.getProperty("publiccode.server");

    /**
     * A single client for all calls, so the connection pool and dispatcher threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Tied to the main looper, so callbacks run on the UI thread whichever OkHttp thread finished
     * the call.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Fire-and-forget GET. */
    public static void get(Context context, String url) {
        // No callbacks are passed, so both the body and any failure are dropped.
        enqueue(url, null, null, null);
    }

    /**
     * Alias of the fire-and-forget get, as are sendGet and report below.
     */
    public static void send(Context context, String url) {
        get(context, url);
    }

    public static void sendGet(Context context, String url) {
        get(context, url);
    }

    public static void report(Context context, String url) {
        get(context, url);
    }

    /** GET whose body goes to onSuccess; the callback may be null. */
    public static void get(Context context, String url, Callback onSuccess) {
        // Errors have no callback here and are dropped; onSuccess only ever sees bodies of 2xx
        // replies.
        enqueue(url, null, onSuccess, null);
    }

    public static void getAsync(Context context, String url, Callback onSuccess) {
        get(context, url, onSuccess);
    }

    public static void request(Context context, String url, Callback onSuccess) {
        get(context, url, onSuccess);
    }

    public static void get(Context context, String url, Callback onSuccess, Callback onError) {
        enqueue(url, null, onSuccess, onError);
    }

    /**
     * Synchronous GET on the calling thread (not the main thread); returns the body. headers may be
     * null.
     */
    public static String getSync(Context context, String url, Map<String, String> headers) throws IOException {
        // resolve throws IllegalArgumentException for a malformed url or server value, and unlike
        // enqueue this method lets it reach the caller.
        Request.Builder builder = new Request.Builder().url(resolve(url));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // execute blocks the calling thread. Try-with-resources closes the response and its body
        // on every path, including the throw for a non-2xx reply.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // e.g. a 404 reply becomes an IOException with the message HTTP 404, and the body
                // is never read.
                throw new IOException("HTTP " + response.code());
            }
            // string() reads the whole body into memory, decoded with the charset the response
            // declares, or UTF-8 when it declares none.
            return response.body().string();
        }
    }

    public static String fetchString(Context context, String url, Map<String, String> headers) throws IOException {
        return getSync(context, url, headers);
    }

    /** POST with an empty body; the parameters are in the url's query. */
    public static void post(Context context, String url, Callback onSuccess) {
        // A zero-length body with no media type; OkHttp requires a non-null body for a POST, hence
        // the empty array.
        enqueue(url, RequestBody.create(new byte[0], null), onSuccess, null);
    }

    /** Multipart form POST, one part per map entry. */
    public static void post(Context context, String url, Map<String, RequestBody> parts, Callback onSuccess, Callback onError) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, RequestBody> part : parts.entrySet()) {
            // Each entry becomes a form part named by its key; the null filename means no filename
            // attribute is sent for that part.
            body.addFormDataPart(part.getKey(), null, part.getValue());
        }
        enqueue(url, body.build(), onSuccess, onError);
    }

    public static void postWithCallback(Context context, String url, Map<String, RequestBody> parts, Callback onSuccess, Callback onError) {
        post(context, url, parts, onSuccess, onError);
    }

    public static void postMultipart(Context context, String url, Map<String, RequestBody> parts, Callback onSuccess) {
        post(context, url, parts, onSuccess, null);
    }

    public static void sendPost(Context context, String url, Map<String, RequestBody> parts) {
        // Both callbacks are null, so the upload's outcome is discarded.
        post(context, url, parts, null, null);
    }

    /**
     * HttpUrl.get throws IllegalArgumentException on a malformed or non-http(s) url. When server
     * is set, only the scheme, host and port are replaced. e.g. a url on host A with path /x and
     * query y=1, with server giving scheme http, host B and port 8080, resolves to http on B port
     * 8080 with /x?y=1 kept.
     */
    public static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (server == null) {
            return httpUrl;
        }
        // The server value is parsed again on every call, so a malformed one throws here just as a
        // bad url does.
        HttpUrl to = HttpUrl.get(server);
        // The port is set explicitly because the builder keeps the original url's port; without
        // it, a switch from https to http would still use port 443.
        return httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    private static void enqueue(String url, RequestBody body, final Callback onSuccess, final Callback onError) {
        Request request;
        // Errors while building the request, from a bad url or server value, go to onError on the
        // main thread instead of being thrown to the caller.
        try {
            Request.Builder builder = new Request.Builder().url(resolve(url));
            // A null body means a GET; any non-null body, even an empty one, makes the request a
            // POST.
            request = (body == null ? builder : builder.post(body)).build();
        } catch (IllegalArgumentException e) {
            deliver(onError, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(onError, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed on every path. If reading the body throws, the exception
                // goes back to OkHttp and neither callback is called.
                try (Response r = response) {
                    // The body is read before the status is checked, so an error reply is still
                    // downloaded in full.
                    String result = r.body().string();
                    if (r.isSuccessful()) {
                        deliver(onSuccess, result);
                    } else {
                        // e.g. a 500 reply gives onError the text HTTP 500; the body read above is
                        // not passed on.
                        deliver(onError, "HTTP " + r.code());
                    }
                }
            }
        });
    }

    private static void deliver(final Callback callback, final String result) {
        // A null callback drops the result; otherwise the result is posted to the main thread and
        // never delivered on the OkHttp thread.
        if (callback != null) {
            mainHandler.post(() -> callback.onResult(result));
        }
    }
}
