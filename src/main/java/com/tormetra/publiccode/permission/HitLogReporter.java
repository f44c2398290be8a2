/*
 * Keeps ad and CSS hit counts per page url in a HitDatabase and uploads them in one batch.
 * recordHit stores single hits, reportHits reads every stored url with its hits, builds a JSON
 * array by string concatenation and posts it, and on a successful post flushHits deletes the
 * records of the urls that were read. State lives in static fields shared through the one cached
 * instance, and the database field is set only on the first getInstance call.
 */
package com.tormetra.publiccode.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.tormetra.publiccode.db.HitDatabase;
import com.tormetra.publiccode.entity.HitEntity;
import com.tormetra.publiccode.net.http.client.HttpClient2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HitLogReporter {
    private static HitLogReporter instance;

    private static HitDatabase database;

    /**
     * Holds the Context passed to the latest getInstance call; reportHits uses it for the upload.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static HitLogReporter getInstance(Context context) {
        // The context is replaced on every call, while the database stays bound to the context of
        // the first call.
        HitLogReporter.context = context;
        if (instance == null){
            instance = new HitLogReporter();
            database = DatabaseFactory.getDatabase(context);
        }
        return instance;
    }

    /**
     * Runs when the upload succeeds and clears the hits of the reported urls.
     */
    private void onReportSuccess(String s, ArrayList<String> urls) {
        // 清空已上报的记录
        flushHits(urls);
    }

    /**
     * Any package not listed maps to 0, which is then sent as the appid.
     */
    static int getAppIdByPackage(String packageName) {
        switch (packageName){
            case  "com.jx.safebrowser":
                return 14;
            case "com.pcpop.popapk":
                return 15;
            case "com.jx.minibrowser":
                return 16;
            case "com.jx.fastbrowser":
                return 17;
            case "com.jx.privatebrowser":
                return 18;
            case "com.tormetra.ebrowser":
                return 19;
            case "com.tormetra.wbrowser":
                return 20;
            case "com.my.browserplus":
                return 21;
            case "com.moying.browserplus":
                return 22;
            case "com.jx.browserpro":
                return 23;
            case "com.sljh.qpbrowser":
                return 24;
            case "com.sljh.uabrowser":
                return 25;
            case "com.yczj.mybrowser":
                return 33;
        }
        return 0;
    }

    public void flushHits(ArrayList<String> urls) {
        try {
            // Failures are only printed, so the records stay and are sent again on the next
            // report.
            database.clearUrls(urls);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void recordHit(String url, String md5, String target, int hitType) {
        try {
            // Only hitType 1 stores an ad hit with its target; every other value stores a CSS hit
            // and ignores target.
            if (hitType == 1){
                database.addAdHit(url, md5, target);
            } else {
                database.addCssHit(url, md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportHits(String packageName) {
        try {
            // This list is kept for the success callback, which clears exactly these urls.
            ArrayList<String> all_hits_url = database.getAllUrls();
            StringBuilder data_json = new StringBuilder();
            for (int i=0;i<all_hits_url.size();i++){
                String url = all_hits_url.get(i);
                data_json.append("{\"appid\":" + getAppIdByPackage(packageName) + ",");
                // Only the sequence of a backslash followed by %22 is rewritten to %22; otherwise
                // the url is placed between quotes as stored.
                data_json.append("\"url\":\"" + url.replace("\\%22", "%22") + "\"");
                // {"url":"...","ad":[{"md5":"qwrewrwewe","hitcount":1},{"md5":"werwerwer","hitcount":2}],"css":{".class1,#id_1":1,.class2":1}}
                // ad
                ArrayList<HitEntity> ads = database.getAdHits(url);
                StringBuilder ad_json = new StringBuilder();
                for (int j=0;j<ads.size();j++){
                    ad_json.append("{\"md5\":\"" + ads.get(j).getMd5() + "\",");
                    ad_json.append("\"hitcount\":" + ads.get(j).getHitCount() + "},");
                }
                if (TextUtils.isEmpty(ad_json)){
                    data_json.append(",\"ad\":[]");
                } else {
                    // Each entry ends with a comma, so the last character is cut: md5 a with 1 hit
                    // and b with 2 hits give [{"md5":"a","hitcount":1},{"md5":"b","hitcount":2}].
                    data_json.append(",\"ad\":[" + ad_json.substring(0, ad_json.length()-1) + "]");
                }
                // css
                ArrayList<HitEntity> csss = database.getCssHits(url);
                StringBuilder css_json = new StringBuilder();
                for (int j=0;j<csss.size();j++){
                    // The selector is quoted and escaped as a JSON string before it is used as a
                    // key.
                    css_json.append(JSONObject.quote(csss.get(j).getSelector()) + ":" + csss.get(j).getHitCount() + ",");
                }
                if (TextUtils.isEmpty(css_json)){
                    data_json.append(",\"css\":{}");
                } else {
                    data_json.append(",\"css\":{" + css_json.substring(0, css_json.length()-1) + "}");
                }
                // Closes the object for this url with a trailing comma that is stripped after the
                // loop.
                data_json.append("},");
            }
            String all_data = data_json.toString();
            // An empty database gives an empty string, and then nothing is posted and nothing is
            // cleared.
            if (!TextUtils.isEmpty(all_data)){
                all_data = "[" + all_data.substring(0, all_data.length() - 1) + "]";
                Map<String, RequestBody> params = new HashMap<>();
                params.put("abpjson", RequestBody.create(MediaType.parse("text/plain"), all_data));
                // The error callback does nothing, so after a failed post all hits stay in the
                // database for the next call.
                HttpClient2.postWithCallback(context, "https://service.appservice.example/service/addabphitlog", params, s -> onReportSuccess(s, all_hits_url), error -> {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
