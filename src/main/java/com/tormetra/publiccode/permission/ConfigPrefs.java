/*
 * Typed getters and setters over one private SharedPreferences file named "config", where each
 * method reads or writes one fixed key and supplies its own default when the key is absent. Writes
 * use commit, which blocks until the value is stored, except setFullX and setFullY, which use
 * apply. Two url maps are kept as Gson JSON strings, the video_pip size and position defaults come
 * from screen size through DeviceUtils, and the autoplay and suspend-play setters report an event
 * before storing.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class ConfigPrefs {
    /**
     * Every accessor goes through this one file in private mode, so all keys share a namespace;
     * changing the file name or a key string would leave already stored values unread.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
    public static String getStringWithDefault(Context context, String key, String defVal) {
        // defVal is returned only when the key is absent; a stored empty string is returned as is.
        return prefs(context).getString(key, defVal);
    }

    public static int getVideoPipY(Context context) {
        // The default is a fifth of the screen height in integer pixels, e.g. a 2000 px tall
        // screen gives 400.
        return prefs(context).getInt("video_pip_y", DeviceUtils.getScreenHeight(context)/5);
    }

    public static Boolean getGuideNovel(Context context) {
        // Boxed Boolean that reads true until setGuideNovel stores false.
        return prefs(context).getBoolean("GUIDE_NOVEL", true);
    }

    public static void setLocalAndroid(Context context, String localandroid) {
        // commit writes synchronously on the calling thread, so the value is stored when this
        // returns.
        prefs(context).edit().putString("LOCALANDROID", localandroid).commit();
    }

    public static String getPhoneAndroidVersion(Context context) {
        return prefs(context).getString("PHONE_ANDROID_VERSION", null);
    }

    public static void setPhoneAndroidVersion(Context context, String phoneAndroidVersion) {
        prefs(context).edit().putString("PHONE_ANDROID_VERSION", phoneAndroidVersion).commit();
    }

    public static void setFictionFirstTime(Context context, long time) {
        prefs(context).edit().putLong("fiction_first_time", time).commit();
    }

    public static String getReviewState(Context context, String version){
        if (version == ""){
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The key is "ReviewState" followed by the version, e.g. version "2.3" reads
        // "ReviewState2.3"; with no entry the state is "0".
        return prefs(context).getString("ReviewState" + version, "0");
    }

    public static void setHistoryWeburlTimes(Context context, Map<Integer, String> historyTimes){
        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON object names, e.g. {1="a"} is stored as {"1":"a"},
        // and getHistoryWeburlTimes parses them back through the TypeToken.
        String json = gson.toJson(historyTimes);
        prefs(context).edit().putString("HISTORY_WEBURL_TIMES", json).commit();
    }

    public static Map<Integer, String> getHistoryWeburlTimes(Context context){
        String json = prefs(context).getString("HISTORY_WEBURL_TIMES", "");
        Gson gson = new Gson();
        Type type = new TypeToken<Map<Integer, String>>() {
        }.getType();
        // With nothing stored the json is empty and Gson returns null, so callers get null rather
        // than an empty map.
        return gson.fromJson(json, type);
    }

    public static String getCurrentCity(Context context) {
        return prefs(context).getString("sp_currentcity", "");
    }

    public static void setOpenOurVideoPlayer(Context context, boolean open) {
        // The key is spelled "opne_our_videoplayer" and getOpenOurVideoPlayer reads the same
        // spelling; both must change together.
        prefs(context).edit().putBoolean("opne_our_videoplayer", open).commit();
    }

    public static String getPhoneModel(Context context) {
        return prefs(context).getString("PHONE_MODEL", null);
    }

    public static void setVideoPipHeight(Context context, int height) {
        prefs(context).edit().putInt("video_pip_height", height).commit();
    }

    public static Map<Integer, String> getCollectWeburlTimes(Context context){
        String json = prefs(context).getString("COLLECT_WEBURL_TIMES", "");
        Gson gson = new Gson();
        Type type = new TypeToken<Map<Integer, String>>() {
        }.getType();
        // Same JSON layout as the history map under its own key, and likewise null when nothing is
        // stored.
        return gson.fromJson(json, type);
    }

    public static long getFictionFirstTime(Context context) {
        // 0 means no time was ever stored.
        return prefs(context).getLong("fiction_first_time", 0);
    }

    public static void setVideoPipY(Context context, int y) {
        prefs(context).edit().putInt("video_pip_y", y).commit();
    }

    public static String getStringValue(Context context, String key) {
        // Returns "" instead of null for an absent key.
        return getStringWithDefault(context, key, "");
    }

    public static void setCollectWeburlTimes(Context context, Map<Integer, String> collectTimes){
        Gson gson = new Gson();
        String json = gson.toJson(collectTimes);
        prefs(context).edit().putString("COLLECT_WEBURL_TIMES", json).commit();
    }

    public static void setFictionPage(Context context, int page) {
        prefs(context).edit().putInt("fiction_page", page).commit();
    }

    public static void setPhoneBrand(Context context, String phoneBrand) {
        prefs(context).edit().putString("PHONE_BRAND", phoneBrand).commit();
    }

    public static long getAdblockTime(Context context) {
        return prefs(context).getLong("ADBLOCK", 0);
    }

    public static String getPhoneBrand(Context context) {
        return prefs(context).getString("PHONE_BRAND", null);
    }

    public static void setVideoPipWidth(Context context, int width) {
        prefs(context).edit().putInt("video_pip_width", width).commit();
    }

    public static int getVideoPipWidth(Context context) {
        // Divides before multiplying, so the default truncates early: a 1000 px wide screen gives
        // 1000/9 = 111, then 111*7 = 777.
        return prefs(context).getInt("video_pip_width", DeviceUtils.getScreenWidth(context)/9*7);
    }

    public static void setCreateScript(Context context, int createScript) {
        prefs(context).edit().putInt("create_script", createScript).commit();
    }

    public static void setAdblockTime(Context context) {
        // Stores the current wall-clock time in milliseconds; getAdblockTime returns 0 until this
        // has run once.
        prefs(context).edit().putLong("ADBLOCK", System.currentTimeMillis()).commit();
    }

    public static void setVideoPipX(Context context, int x) {
        prefs(context).edit().putInt("video_pip_x", x).commit();
    }

    public static int getUserLoginType(Context context) {
        // 0 when no login type was stored.
        return prefs(context).getInt("name_userlogintype_sp", 0);
    }

    public static void incrementOpenVideoTimes(Context context) {
        // Read-then-write of the counter: with nothing stored the read gives 0, so the first call
        // stores 1.
        prefs(context).edit().putInt("open_video_times", getOpenVideoTimes(context) + 1).commit();
    }

    public static boolean isShowAd(Context context) {
        // Defaults to true when the key was never written.
        return prefs(context).getBoolean("name_isshowad_sp", true);
    }

    public static void setGuideNovel(Context context, boolean guide) {
        prefs(context).edit().putBoolean("GUIDE_NOVEL", guide).commit();
    }

    public static void setLocalImei(Context context, String localimei) {
        prefs(context).edit().putString("LOCALIMEI", localimei).commit();
    }

    public static void setNovelAutoTranscode(Context context, boolean isCheck) {
        prefs(context).edit().putBoolean("novel_autotranscode", isCheck).commit();
    }

    public static void putString(Context context,String key, String value) {
        // Writes whatever key is given, so it can overwrite values owned by the typed setters that
        // share this file.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void setPhoneModel(Context context, String phoneModel) {
        prefs(context).edit().putString("PHONE_MODEL", phoneModel).commit();
    }

    public static int getQuitFiction(Context context) {
        return prefs(context).getInt("quit_fiction", 1);
    }

    public static void setFullX(Context context, int x) {
        // apply queues the disk write and returns at once, unlike the commit used elsewhere; a
        // read right after still sees the new value in memory.
        prefs(context).edit().putInt("full_x", x).apply();
    }

    public static void setVideoClose(Context context, int videoClose) {
        prefs(context).edit().putInt("video_close", videoClose).commit();
    }

    public static void incrementNovelTranscodeDialog(Context context) {
        // Adds 1 to the count under "novel_showautotranscodedialog", starting from 0 when absent.
        prefs(context).edit().putInt("novel_showautotranscodedialog", getNovelTranscodeDialogCount(context) + 1).commit();
    }

    public static String getUserIcon(Context context) {
        return prefs(context).getString("name_usericon_sp", null);
    }

    public static void setFullY(Context context, int y) {
        prefs(context).edit().putInt("full_y", y).apply();
    }

    public static int getFictionPage(Context context) {
        // Defaults to 1 when no page was stored.
        return prefs(context).getInt("fiction_page", 1);
    }

    public static void setLocalMacAddress(Context context, String address) {
        prefs(context).edit().putString("LOCALMACADRESS", address).commit();
    }

    public static int getNovelTranscodeDialogCount(Context context) {
        return prefs(context).getInt("novel_showautotranscodedialog", 0);
    }

    public static int getCreateScript(Context context) {
        return prefs(context).getInt("create_script", 1);
    }

    public static void setCurrentCity(Context context, String city) {
        prefs(context).edit().putString("sp_currentcity", city).commit();
    }

    public static String getLocalImei(Context context) {
        return prefs(context).getString("LOCALIMEI", null);
    }

    public static int getVideoClose(Context context) {
        return prefs(context).getInt("video_close", 1);
    }

    public static int getVideoPipX(Context context) {
        return prefs(context).getInt("video_pip_x", 0);
    }

    public static Boolean getOpenOurVideoPlayer(Context context) {
        // Defaults to true, so the setting reads as on until false is stored.
        return prefs(context).getBoolean("opne_our_videoplayer", true);
    }

    public static void setPushCity(Context context, String city) {
        prefs(context).edit().putString("name_push_city", city).commit();
    }

    public static int getOpenVideoTimes(Context context) {
        return prefs(context).getInt("open_video_times", 0);
    }

    public static String getLocalAndroid(Context context) {
        return prefs(context).getString("LOCALANDROID", null);
    }

    public static void setKeepSuspendPlay(Context context, boolean keep) {
        if (keep){
            // One of two event names is reported to match the new value, then the value is stored;
            // the event goes out even when the value is unchanged.
            DeviceUtils.reportEvent(context, "video_suspendplay_open");
        } else {
            DeviceUtils.reportEvent(context, "video_suspendplay_close");
        }
        prefs(context).edit().putBoolean("open_video_keep_suspends", keep).commit();
    }

    public static String getLocalMacAddress(Context context) {
        return prefs(context).getString("LOCALMACADRESS", null);
    }

    public static String getPushCity(Context context) {
        return prefs(context).getString("name_push_city", "");
    }

    public static boolean isReviewStateOn(Context context) {
        // True only for a stored value of exactly "1"; the default "0" and any other value give
        // false.
        return getReviewState(context, "").equals("1");
    }

    public static void setQuitFiction(Context context, int quitFiction) {
        prefs(context).edit().putInt("quit_fiction", quitFiction).commit();
    }

    public static String getUsername(Context context) {
        return prefs(context).getString("name_username_sp", null);
    }

    public static boolean isKeepSuspendPlay(Context context) {
        return prefs(context).getBoolean("open_video_keep_suspends", false);
    }

    public static void setAutoPlaying(Context context, boolean autoPlaying) {
        if (autoPlaying){
            DeviceUtils.reportEvent(context, "video_autoplay_open");
        } else {
            DeviceUtils.reportEvent(context, "video_autoplay_close");
        }
        // Same pattern as setKeepSuspendPlay with its own event names and key; with no stored
        // value getOpenVideoAutoPlaying reads true.
        prefs(context).edit().putBoolean("open_video_autoplaying", autoPlaying).commit();
    }

    public static String getPushArea(Context context) {
        return prefs(context).getString("name_push_area", "");
    }

    public static Boolean getOpenVideoAutoPlaying(Context context) {
        return prefs(context).getBoolean("open_video_autoplaying", true);
    }

    public static int getVideoPipHeight(Context context) {
        // The default height is 7/16 of the screen width, multiplied first: a 1080 px width gives
        // 7560/16 = 472 after integer division.
        return prefs(context).getInt("video_pip_height", DeviceUtils.getScreenWidth(context) * 7 / 16);
    }

    public static void setPushArea(Context context, String area) {
        prefs(context).edit().putString("name_push_area", area).commit();
    }

    public static String getNoLocation(Context context) {
        String result = prefs(context).getString("spNoLocation", "");
        // An unset key and a stored empty string both fall back to the fixed pipe-separated list
        // below.
        if (result.isEmpty()){
            result = "北京|上海|广州|深圳|杭州|南京";
        }
        return result;
    }

    public static Boolean getNovelAutoTranscode(Context context) {
        // Defaults to false until setNovelAutoTranscode stores true.
        return prefs(context).getBoolean("novel_autotranscode", false);
    }
}
