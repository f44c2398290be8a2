/*
 * Reports push registration to the server as a GET request carrying the package name, registration
 * id, channel and city as encoded query parameters, and sends it on the shared thread pool. send
 * saves the id and channel in the private "config" preferences before the request. That saved pair
 * is what lets notifyWeather report again later, when the weather city changes, without its caller
 * knowing the id.
 */
package com.cy.browser.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cy.browser.BrowserApplication;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.HttpUtils;
import com.cy.browser.utils.ThreadPoolManager;
import com.tormetra.publiccode.permission.ConfigPrefs;

/**
 * Tells the app server the device's push registration (the vendor push id and channel) and the
 * city its pushes are for. The server is the "validdomain" setting.
 */
public class PushMessageSender {

    /** Reports the registration id of the push channel (4 = Oppo) together with the push city. */
    public static void send(String city, String regId, int channel) {
        Context context = BrowserApplication.appContext;
        // Stored before the request, so a later notifyWeather can report again even if this
        // request fails.
        prefs(context).edit().putString("push_regid", regId).putInt("push_channel", channel).apply();
        final String url = PreferenceStore.getInstance().getValidDomain() + "/push/register?packagename="
                + Uri.encode(context.getPackageName()) + "&regid=" + Uri.encode(regId)
                + "&channel=" + channel + "&city=" + Uri.encode(city);
        // The request runs off the calling thread; a failure is only printed, nothing retries it
        // and the caller is not told.
        ThreadPoolManager.getInstance().getExecutor().execute(() -> {
            try {
                HttpUtils.get(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** Keeps the push area and city of the weather shown; a new city is reported again. */
    public static void notifyWeather(String area, String city) {
        Context context = BrowserApplication.appContext;
        // Example: with a stored push city "A", a call with "A" returns at once; a call with "B"
        // stores B and reports it.
        if (city == null || city.equals(ConfigPrefs.getPushCity(context))) {
            return;
        }
        ConfigPrefs.setPushArea(context, area);
        ConfigPrefs.setPushCity(context, city);
        String regId = prefs(context).getString("push_regid", null);
        // Before any send there is no stored id, so the new city is only saved locally.
        if (regId != null) {
            send(city, regId, prefs(context).getInt("push_channel", 0));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
