/*
 * Keeps app-wide settings in one private SharedPreferences file named "config", with static
 * getters and setters that each use one fixed key. Several values are comma-separated strings that
 * readers split into arrays or lists, falling back to hard-coded defaults when nothing is stored.
 * Two static fields cache values in memory after the first read, and their setters clear the
 * cache, so those keys should only be written through these setters. Some counters stop growing at
 * a cap, and the video quota counter uses one key per calendar day.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class AppConfig {
    /**
     * Identifiers that setDeviceOaid refuses to store; List.contains compares them with exact,
     * case-sensitive string equality.
     */
    private static final ArrayList invalidDeviceIds = new ArrayList(Arrays.asList(new String[]{"0000000000000000", "00000000-0000-0000-0000-000000000000"}));
    /**
     * The first two are filled lazily on first read and reset to null by their setters; the third
     * is assigned only in setSpNovelTranscodeRegexExt.
     */
    private static String cachedDeviceStateCode, cachedWyIsBlack, novelTranscodeRegexExt;

    public static void setVideoWhiteDomain(Context context, String data) {
        // commit() writes synchronously and returns a success flag, which these setters ignore;
        // the setters that use apply() write in the background instead.
        AppConfig.getPreferences(context).edit().putString("theavideodwhitedomain", data).commit();
    }


    public static String getFeedbackUrl(Context context) {
        return AppConfig.getPreferences(context).getString("theFeedbackUrl", "https://static.feedback.example/feedback/browser/customer_feedback.html");
    }

    public static long getSplashCount(Context context) {
        return AppConfig.getPreferences(context).getLong("splashcount", 0L);
    }

    public static int getPhonePermission(Context context) {
        return AppConfig.getPreferences(context).getInt("phone_permission", 0);
    }

    public static long getInstallTime(Context context) {
        // Until saveInstallTime has run, the current time is returned, so an install age computed
        // from it comes out as roughly zero.
        return AppConfig.getPreferences(context).getLong("installtime", System.currentTimeMillis());
    }

    public static void setInjectYlJs(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            // Null or empty input leaves the stored flag as it was; any other text stores true,
            // except exactly "0", e.g. "1" or "yes" both give true.
            AppConfig.getPreferences(context).edit().putBoolean("injectyljs", !data.equals("0")).commit();
        }
    }

    public static String getReadNewsInfo(Context context) {
        return AppConfig.getPreferences(context).getString("thereadnewsinfo", "");
    }

    public static void setWyIsBlack(Context context, boolean isBlack) {
        // Clearing the cache first makes isWyBlack reread the preference; without it, the old
        // value would be returned for the rest of the process.
        AppConfig.cachedWyIsBlack = null;
        AppConfig.getPreferences(context).edit().putBoolean("wy_is_black", isBlack).commit();
    }

    public static void saveInstallTime(Context context) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        settings.edit().putLong("installtime", System.currentTimeMillis()).commit();
    }

    public static void setPrivateStartCounts(Context context, boolean isEnable) {
        SharedPreferences.Editor editor = AppConfig.getPreferences(context).edit();
        editor.putBoolean("PRIVATE_STARTCOUNTS", isEnable).apply();
    }

    public static boolean isVideoShowGuide(Context context) {
        return AppConfig.getPreferences(context).getBoolean("VIDEO_SHOWGUIDE", false);
    }

    public static void setBaiduSearchKeywordFilterConfig(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("baidusearchkeywordfilterconfig", data).commit();
    }

    public static String getDeviceOaid(Context context) {
        return AppConfig.getPreferences(context).getString("thedeviceoaid", "");
    }

    public static int getCollectAppListCount(Context context) {
        return AppConfig.getPreferences(context).getInt("CollectAppListCount", 0);
    }

    public static void setDeviceId(Context context, String deviceId) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        settings.edit().putString("THE_DEVICE_ID", deviceId).commit();
    }

    public static int getSplash2Interval(Context context) {
        // Returns 5 when no interval has been stored.
        return AppConfig.getPreferences(context).getInt("splash2Interval", 5);
    }

    public static void updateAutoTranscodeBlockDomain(Context context, String domain, boolean add) {
        // Normalising with DeviceUtils.getDomain makes adds, removes and isAutoTranscodeBlocked
        // lookups all compare the same form of the domain.
        domain = DeviceUtils.getDomain(domain);
        ArrayList<String> domains = AppConfig.getAutoTranscodeBlockDomains(context);
        if (add) {
            // Adding skips domains already present, so the list has no duplicates. remove drops
            // only the first match, which is enough as long as entries were added here.
            if (!domains.contains(domain)) {
                domains.add(domain);
            }
        } else {
            domains.remove(domain);
        }
        String domainStr = "";

        try {
            // Joins with commas, e.g. [a.com, b.com] becomes "a.com,b.com"; an empty list gives
            // "", which getAutoTranscodeBlockDomains reads back as an empty list.
            domainStr = StringUtils.join(domains, ",");
        } catch (Throwable e) {
            // join manually when StringUtils fails
            for (int i = 0; i < domains.size(); i++) {
                domainStr += domains.get(i) + ",";
            }

            if (!TextUtils.isEmpty(domainStr)) {
                // Removes the trailing comma the loop leaves, e.g. "a.com,b.com," becomes
                // "a.com,b.com".
                domainStr = domainStr.substring(0, domainStr.length() - 1);
            }
        }

        AppConfig.getPreferences(context).edit().putString("autotranscodeblockdomain", domainStr).commit();
    }

    public static boolean isBlockedCity(Context context) {
        try {
            // A null city throws on equals; the exception is caught below, and the method returns
            // true.
            String city = ConfigPrefs.getCurrentCity(context);
            if (!city.equals("")) {
                // The stored value is compiled as a regex inside a group, so "CityA|CityB" matches
                // either name anywhere in the city string. A malformed pattern throws, which also
                // leads to true.
                String regex = "(" + ConfigPrefs.getNoLocation(context) + ")";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(city);
                if (matcher.find()) {
                    return true;
                }

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the city is empty or an exception occurred, so both cases count as blocked.
        return true;
    }

    public static int getCollectWifiBssidCount(Context context) {
        return AppConfig.getPreferences(context).getInt("CollectWifiBssidCount", 0);
    }

    public static void setSplash2Interval(Context context, int interval) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        settings.edit().putInt("splash2Interval", interval).commit();
    }

    public static void setHwCommentRule(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            AppConfig.getPreferences(context).edit().putString("theHwCommentRule", data).apply();
        }
    }

    public static ArrayList getAutoTranscodeBlockDomains(Context context) {
        String domains = AppConfig.getPreferences(context).getString("autotranscodeblockdomain", "");
        // split(",") drops trailing empty strings but keeps inner ones, e.g. "a,,b" gives [a, "",
        // b]. Wrapping in a new ArrayList lets updateAutoTranscodeBlockDomain add and remove
        // entries.
        return !TextUtils.isEmpty(domains) ? new ArrayList(Arrays.asList(domains.split(","))) : new ArrayList();
    }

    public static void setWyConfigJson(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("wy_config_json", data).apply();
    }

    public static void setUserPayLogin(Context context, boolean isEnable) {
        AppConfig.getPreferences(context).edit().putBoolean("USERPAYISLOGIN", isEnable).commit();
    }

    public static void incrementSplashCount(Context context) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        // Increments only while the stored count is at most 3, so it stops at 4. The install time
        // is saved only on the very first increment, from 0 to 1.
        long count = AppConfig.getSplashCount(context);
        if (count <= 3L) {
            settings.edit().putLong("splashcount", count + 1L).commit();
            if (count == 0L) {
                AppConfig.saveInstallTime(context);
            }
        }

    }

    public static void setAndroid11UserType(Context context, int type) {
        AppConfig.getPreferences(context).edit().putInt("ADAPTERANDROID11USERTYPE", type).commit();
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        settings.edit().putString("name_userid_sp", userId).commit();
    }

    public static boolean isAutoTranscodeBlocked(Context context, String domain) {
        // Applies the same domain normalisation as updateAutoTranscodeBlockDomain, so a full URL
        // and its bare domain give the same answer.
        return AppConfig.getAutoTranscodeBlockDomains(context).contains(DeviceUtils.getDomain(domain));
    }

    public static boolean isUserActionRecorded(Context context) {
        // True only when the stored value is exactly "1"; the empty default gives false.
        return AppConfig.getRecordUserAction(context).equals("1") ? true : false;
    }

    public static void setFeedbackUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            AppConfig.getPreferences(context).edit().putString("theFeedbackUrl", url).apply();
        }
    }

    public static String[] getNovelAndVideoAdConfig(Context context) {
        try {
            String adConfig = AppConfig.getPreferences(context).getString("theNovelAndVideoAdConfig", "");
            if (TextUtils.isEmpty(adConfig)) {
                // Default used when nothing is stored: field 0 drives isNovelAdEnabled, a field 1
                // of "0" turns off tryConsumeDailyVideoQuota, and field 2 is that method's daily
                // limit.
                adConfig = "1,1,10";
            }

            // The array length follows the stored text, e.g. "1,0" gives only two entries.
            // tryConsumeDailyVideoQuota catches the resulting index error when it reads field 2.
            return adConfig.split(",");
        } catch (Exception e) {
            // Reached if reading the preference throws, for example ClassCastException when the
            // key holds a non-string value.
            return new String[]{"1", "1", "10"};
        }
    }

    public static void setImageShowType(Context context, String type) {
        AppConfig.getPreferences(context).edit().putString("IMAGESHOWTYPE", type).apply();
    }

    public static void setStoragePermission(Context context, int permission) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        settings.edit().putInt("storage_permission", permission).commit();
    }

    public static void setGxbVersion(Context context, String version) {
        // Empty input removes the key, but only when a value is stored, which avoids a needless
        // write. Afterwards getGxbVersion returns its "" default.
        if (TextUtils.isEmpty(version)) {
            if (!TextUtils.isEmpty(AppConfig.getGxbVersion(context))) {
                AppConfig.getPreferences(context).edit().remove("theGxbVersion").apply();
            }
        } else {
            AppConfig.getPreferences(context).edit().putString("theGxbVersion", version).apply();
        }
    }

    public static String getGxbVersion(Context context) {
        return AppConfig.getPreferences(context).getString("theGxbVersion", "");
    }

    public static void setSpNovelTranscodeAdConfig(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("spNovelTranscodeAdConfig", data).commit();
    }

    public static String getDeviceStateCode(Context context) {
        if (AppConfig.cachedDeviceStateCode == null) {
            // Caches the stored int as text; when it is unset, the -1 default makes the cached
            // value "-1". setDeviceStateCode clears this cache.
            AppConfig.cachedDeviceStateCode = "" + AppConfig.getPreferences(context).getInt("devicestatecode", -1);
        }

        return AppConfig.cachedDeviceStateCode;
    }

    public static void incrementCollectWifiBssidCount(Context context) {
        int count = AppConfig.getCollectWifiBssidCount(context);
        // Caps the counter at 5: a stored 4 becomes 5, and later calls write nothing.
        if (count < 5) {
            SharedPreferences settings = AppConfig.getPreferences(context);
            settings.edit().putInt("CollectWifiBssidCount", count + 1).commit();
        }

    }

    public static void setSplashAdConfig3(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("theSplashAdConfig3", data).commit();
    }

    public static void setM3u8VideoKey(Context context, String key) {
        AppConfig.getPreferences(context).edit().putString("them3u8videokey", key).commit();
    }

    public static void incrementCollectAppListCount(Context context) {
        int count = AppConfig.getCollectAppListCount(context);
        // Same cap of 5 as the BSSID counter; once it is reached, further calls make no write.
        if (count < 5) {
            SharedPreferences settings = AppConfig.getPreferences(context);
            settings.edit().putInt("CollectAppListCount", count + 1).commit();
        }

    }

    public static void setRecordUserAction(Context context, String data) {
        // Same clear-or-store pattern as setGxbVersion. Clearing makes isUserActionRecorded return
        // false.
        if (TextUtils.isEmpty(data)) {
            if (!TextUtils.isEmpty(AppConfig.getRecordUserAction(context))) {
                AppConfig.getPreferences(context).edit().remove("theRecordUserAction").apply();
            }
        } else {
            AppConfig.getPreferences(context).edit().putString("theRecordUserAction", data).apply();
        }
    }

    public static void setMiniProgramConfig(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            AppConfig.getPreferences(context).edit().putString("theMiniProgramConfig", data).apply();
        }
    }

    public static boolean tryConsumeDailyVideoQuota(Context context) {
        try {
            String[] content = AppConfig.getNovelAndVideoAdConfig(context);
            // A field 1 of "0" disables the quota outright and returns false without touching
            // today's counter.
            if (content[1].equals("0")) {
                return false;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String currentDate = simpleDateFormat.format(new Date());
            // The key holds today's local date in yyyyMMdd form, so each calendar day starts again
            // at 0. Keys for earlier days are not removed here.
            String vsc = "videoshow_" + currentDate;
            int count = AppConfig.getPreferences(context).getInt(vsc, 0);
            int unit_count = Integer.parseInt(content[2]);
            // With the default limit of 10, the first ten calls of a day return true and raise the
            // count to 10, and the eleventh returns false.
            if (count >= unit_count) {
                return false;
            }

            AppConfig.getPreferences(context).edit().putInt(vsc, count + 1).commit();
        } catch (Exception e) {
            // Any failure, such as a missing or non-numeric field 2, is treated as allowed: it
            // returns true without counting.
            return true;
        }

        return true;
    }

    public static void setSpNovelTranscodeRegexExt(Context context, String regex) {
        // Updates the in-memory copy before persisting it.
        AppConfig.novelTranscodeRegexExt = regex;
        AppConfig.getPreferences(context).edit().putString("spNovelTranscodeRegexExt", regex).commit();
    }

    public static void setNovelAndVideoAdConfig(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("theNovelAndVideoAdConfig", data).commit();
    }

    public static void setVideoShowGuide(Context context, boolean isShow) {
        AppConfig.getPreferences(context).edit().putBoolean("VIDEO_SHOWGUIDE", isShow).apply();
    }

    public static void setNewsMessageAdConfig(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("theNewsMessageAdConfig", data).commit();
    }

    public static boolean isWyBlack(Context context) {
        if (AppConfig.cachedWyIsBlack == null) {
            // Caches the boolean as the text "true" or "false", compared below; it is false when
            // unset.
            AppConfig.cachedWyIsBlack = "" + AppConfig.getPreferences(context).getBoolean("wy_is_black", false);
        }

        return AppConfig.cachedWyIsBlack.equals("true");
    }

    public static void setSplashAdConfig(Context context, String content) {
        String oldConfig = AppConfig.getPreferences(context).getString("theSplashAdConfig", "");
        // Skips the write when the content is unchanged; null content throws NullPointerException
        // here.
        if (!content.equals(oldConfig)) {
            AppConfig.getPreferences(context).edit().putString("theSplashAdConfig", content).commit();
        }
    }

    public static void setReadNewsInfo(Context context, String timeStr) {
        AppConfig.getPreferences(context).edit().putString("thereadnewsinfo", timeStr).commit();
    }

    public static String getDeviceId(Context context) {
        return AppConfig.getPreferences(context).getString("THE_DEVICE_ID", "");
    }

    public static void setVideoBrightness(Context context, float brightness) {
        AppConfig.getPreferences(context).edit().putFloat("VIDEO_BRIGHTRESS", brightness).apply();
    }

    public static void setMessageAdConfig(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("theMessageAdConfig", data).commit();
    }

    public static String getVideoWhiteDomain(Context c) {
        return getPreferences(c).getString("theavideodwhitedomain", "");
    }

    public static int getAndroid11UserType(Context context) {
        return AppConfig.getPreferences(context).getInt("ADAPTERANDROID11USERTYPE", -1);
    }

    public static void setRewardAdConfig(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            AppConfig.getPreferences(context).edit().putString("theRewardAdConfig", data).apply();
        }
    }

    static String getRecordUserAction(Context context) {
        return AppConfig.getPreferences(context).getString("theRecordUserAction", "");
    }

    public static void setSplashAdConfig4(Context context, String content) {
        AppConfig.getPreferences(context).edit().putString("theSplashAdConfig4", content).commit();
    }

    public static void setReviewState(Context context, String reviewVersionName) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        // The key is "ReviewState" followed by the given name, so each name gets its own flag
        // holding "1".
        settings.edit().putString("ReviewState" + reviewVersionName, "1").commit();
    }

    public static boolean isPrivateStartCounts(Context context) {
        return AppConfig.getPreferences(context).getBoolean("PRIVATE_STARTCOUNTS", false);
    }

    /**
     * The default is returned when nothing is stored under key.
     */
    public static String getStringValue(Context context, String key, String defaultValue) {
        return AppConfig.getPreferences(context).getString(key, defaultValue);
    }

    public static void setShareAppTextConfig(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("theShareAppTextConfig", data).commit();
    }

    public static String getWyConfigJson(Context context) {
        return AppConfig.getPreferences(context).getString("wy_config_json", "");
    }

    private static SharedPreferences getPreferences(Context context) {
        // Every accessor goes through this one file in private mode. Android returns the same
        // SharedPreferences instance for a name within a process, so an edit made here is visible
        // to every other accessor.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void setDeviceStateCode(Context context, int code) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        // Clears the cache before the write, so the next getDeviceStateCode reads the new value.
        AppConfig.cachedDeviceStateCode = null;
        settings.edit().putInt("devicestatecode", code).commit();
    }

    public static String[] getScc(Context context) {
        String scc = "";

        try {
            String sccStr = AppConfig.getPreferences(context).getString("thescc", "");
            if (!TextUtils.isEmpty(sccStr)) {
                // The stored text passes through DeviceUtils.decode, and only the part before the
                // first "|" is kept, e.g. "x,y|rest" gives "x,y".
                sccStr = DeviceUtils.decode(sccStr);
                scc = sccStr.split("\\|")[0];
            }
        } catch (Exception e) {
        }

        // Covers both nothing stored and a decode failure, which the empty catch above swallows;
        // the default splits into eight fields.
        if (TextUtils.isEmpty(scc)) {
            scc = "2,2,2,2,99,0,0,0";
        }

        return scc.split(",");
    }

    public static void setSplashAdConfig2(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("theSplashAdConfig2", data).commit();
    }

    public static String getValidDomain(Context context) {
        return AppConfig.getPreferences(context).getString("validdomain", "https://as.domain.example");
    }

    public static float getVideoBrightness(Context context) {
        return AppConfig.getPreferences(context).getFloat("VIDEO_BRIGHTRESS", 0.0F);
    }

    public static void setNewsIsShowConfig(Context context, String data) {
        AppConfig.getPreferences(context).edit().putString("theNewsIsShowConfig", data).commit();
    }

    public static void setPhonePermission(Context context, int permission) {
        AppConfig.getPreferences(context).edit().putInt("phone_permission", permission).commit();
    }

    public static String getM3u8VideoKey(Context context) {
        return getPreferences(context).getString("them3u8videokey", "");
    }

    public static void setDeviceOaid(Context context, String oaid) {
        // Null, empty or placeholder ids are ignored, so any earlier stored value stays in place.
        if (!TextUtils.isEmpty(oaid) && !AppConfig.invalidDeviceIds.contains(oaid)) {
            AppConfig.getPreferences(context).edit().putString("thedeviceoaid", oaid).commit();
        }

    }

    public static int getStoragePermission(Context context) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        return settings.getInt("storage_permission", 0);
    }

    public static String getUserId(Context context) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        // Returns "0" when no user id has been stored.
        return settings.getString("name_userid_sp", "0");
    }

    public static boolean isNovelAdEnabled(Context context) {
        // True only when field 0 is exactly "1"; with no config stored, the default makes it true.
        return AppConfig.getNovelAndVideoAdConfig(context)[0].equals("1") ? true : false;
    }

    public static void setScc(Context context, String scc) {
        AppConfig.getPreferences(context).edit().putString("thescc", scc).commit();
    }

    public static String getHwCommentRule(Context context) {
        return AppConfig.getPreferences(context).getString("theHwCommentRule", "");
    }

    public static String getImageShowType(Context context) {
        return AppConfig.getPreferences(context).getString("IMAGESHOWTYPE", "-1");
    }

    /**
     * Counts the times the download dialog has been shown.
     */
    public static void recordDownloadDialog(Context context) {
        SharedPreferences settings = AppConfig.getPreferences(context);
        // Reads the current count, 0 when unset, and writes it back plus one.
        settings.edit().putInt("downloaddialogcount", settings.getInt("downloaddialogcount", 0) + 1).commit();
    }

}
