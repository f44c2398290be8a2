/*
 * Performs a blocking GET and returns the whole response body decoded as UTF-8.
 */
package com.cy.browser.utils;

import com.tormetra.publiccode.net.http.client.HttpClient2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Plain synchronous HTTP to the backend that HttpClient2.server points at; call it off the main thread.
 */
public class HttpUtils {

    public static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) HttpClient2.resolve(url).url().openConnection();
        // Ten-second limits for connecting and for each read, so a stalled server ends in a
        // timeout exception instead of blocking forever.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // For error statuses getInputStream throws, so the exception reaches the caller and no
        // body is read; disconnect still runs in finally.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
