/*
 * Sends small reports and one query to remote endpoints through HttpClient2: site data goes to a
 * fixed base address, while the AppSettings calls use the domain from AppConfig.getValidDomain and
 * are told apart by their type value.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.tormetra.publiccode.net.http.client.HttpClient2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RemoteConfigApi {

    private static final String REMOTECONFIG_API_SERVER = "https://config.appconfig.example/Service/opendata.asmx/";

    public static void reportSiteData(Context context, int siteType, int numType, String originalUrl) {
        // The domain parameter carries the whole original url, Base64-encoded on one line and
        // then URL-encoded.
        String requestUrl = REMOTECONFIG_API_SERVER + "recordSiteDataMonitor?siteType=" + siteType + "&numType=" + numType + "&domain=" + Uri.encode(Base64.encodeToString(originalUrl.getBytes(), Base64.NO_WRAP));
        // The method ignores any result of sendGet and returns nothing to its caller.
        HttpClient2.sendGet(context, requestUrl);
    }

    public static void uploadUrlFile(Context context, String url, String filename){
        Map<String, RequestBody> params = new HashMap<>();
        // Both values are sent as text/plain request bodies keyed url and filename.
        params.put("url", RequestBody.create(MediaType.parse("text/plain"), url));
        params.put("filename", RequestBody.create(MediaType.parse("text/plain"), filename));
        String requestUrl = AppConfig.getValidDomain(context) + "/AppSettings.ashx?type=57";
        HttpClient2.sendPost(context, requestUrl, params);
    }

    public static boolean isFeatureEnabled(Context context) {
        try {
            String requestUrl = AppConfig.getValidDomain(context) + "/AppSettings.ashx?type=63" + "&packagename=" + context.getPackageName();
            // True only when the response text is exactly "1"; any exception, including one from
            // calling equals on a null response, ends in false.
            return HttpClient2.fetchString(context, requestUrl, null).equals("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends nothing unless AppConfig.isUserActionRecorded allows it.
     */
    public static void reportPackageStatus(Context context) {
        if (AppConfig.isUserActionRecorded(context)){
            // The package name is appended unencoded as the packagename query value.
            String requestUrl = AppConfig.getValidDomain(context) + "/AppSettings.ashx?type=64" + "&packagename=" + context.getPackageName();
            HttpClient2.sendGet(context, requestUrl);
        }
    }

}
