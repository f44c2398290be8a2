/*
 * Thin static facade that forwards each call unchanged to the matching HttpClient2 overload. ping
 * uses the GET without callbacks, so both its reply and any failure are discarded.
 */
package com.tormetra.publiccode.network.http.client;

import android.content.Context;

import com.tormetra.publiccode.net.http.client.HttpClient2;

/**
 * Short forms of HttpClient2's calls: a GET with its body, a GET with success and error callbacks,
 * and a ping whose reply is ignored.
 */
public class HttpClient {

    public static void get(Context context, String url, HttpClient2.Callback onSuccess) {
        HttpClient2.get(context, url, onSuccess);
    }

    public static void request(Context context, String url, HttpClient2.Callback onSuccess, HttpClient2.Callback onError) {
        HttpClient2.get(context, url, onSuccess, onError);
    }

    public static void ping(Context context, String url) {
        HttpClient2.get(context, url);
    }
}
