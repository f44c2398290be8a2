/*
 * Collection of independent static helpers that share no state beyond a few constants. They cover
 * url and Base64 handling, screen metrics, activity launching, and device and app identity such as
 * the device id, channel, version and MAC address. They also cover storage and overlay checks, ad
 * decisions read from AppConfig and ConfigPrefs values, file hashing and download helpers. Most
 * methods call Android APIs or read the library's preferences directly.
 */
package com.tormetra.publiccode.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.UUID;

/**
 * Static helpers about the device, the app and its settings.
 */
public class DeviceUtils {

    /** Base address of the service reports, ending with "/"; the report name is appended. */
    public static String baseUrl = "https://service.example/service/";

    /** Page script that translates the page into Chinese with the Google website translator. */
    public static String translateScript = "(function(){var d=document;window.googleTranslateElementInit=function(){"
            + "new google.translate.TranslateElement({pageLanguage:'auto',includedLanguages:'zh-CN',autoDisplay:true},'google_translate_element');};"
            + "var e=d.createElement('div');e.id='google_translate_element';d.body.appendChild(e);"
            + "var s=d.createElement('script');s.src='https://translate.google.com/translate_a/element.js?cb=googleTranslateElementInit';"
            + "d.body.appendChild(s);})();";

    /**
     * A fixed desktop browser string, returned by getDesktopUserAgent whatever the device.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 "
            + "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

    /**
     * The host of a url, or of a bare "host/path". Returns the input when it has no host.
     */
    public static String getDomain(String url) {
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? url : host;
    }

    /**
     * Decodes a stored server value: Base64 (the encoding this library uses for the values it
     * sends) of UTF-8 text.
     */
    public static String decode(String value) {
        // Base64.DEFAULT tolerates line breaks in the input, and invalid Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height in pixels of the display area the activity's window gets. */
    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics on the default display reports the area available to the app, so the result
        // can be smaller than the physical screen height.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Converts dp to pixels of this screen. */
    public static int adaptPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: e.g. 3 dp at density 2.75 is
        // 8.25, plus 0.5 is 8.75, cast to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void reportEvent(Context context, String eventId) {
        Analytics.onEvent(context, eventId);
    }

    /**
     * Starts the activity, from a non-activity context in a new task. A failure, such as no app
     * for the intent, is printed and ignored.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // A context that is not an activity has no task to start into, so
                // FLAG_ACTIVITY_NEW_TASK is required; the flag is added to the caller's own intent
                // object.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTabletDevice(Context context) {
        // Masks out the size bits of screenLayout, so both LARGE and XLARGE screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the second search engine's address (stored as "sougousearchurl") is a Bing one, so
     * that engine is labelled 必应.
     */
    public static boolean isBingSearch(Context context) {
        // A plain substring check on the stored address; a missing setting falls back to the given
        // default and so returns false.
        return AppConfig.getStringValue(context, "sougousearchurl", "").contains("bing.com");
    }

    /**
     * The stored device id; the first call stores the Android id (or a random one when there is
     * none).
     */
    public static String getDeviceId(Context context) {
        // Lookup order is the stored id, then ANDROID_ID, then a random UUID. Whichever is chosen
        // gets stored, so later calls return the same value.
        String deviceId = AppConfig.getDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            AppConfig.setDeviceId(context, deviceId);
        }
        return deviceId;
    }

    /** The channel named by the manifest meta-data UMENG_CHANNEL, "" without one. */
    public static String getChannel(Context context) {
        try {
            // Without GET_META_DATA the metaData bundle is null; non-string values are turned into
            // text with String.valueOf.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can itself be null when the manifest declares none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** With scoped storage (Android 10 and later) the app's folder goes under the public Downloads. */
    public static boolean isScopedStorage(Context context) {
        // Depends on the SDK level alone: true from API 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean hasAllFilesAccess(Context context) {
        // The SDK check comes first because isExternalStorageManager exists only from API 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager();
    }

    public static boolean canDrawOverlays(Context context) {
        // Below API 23 the overlay permission is granted at install time, so the result is true
        // without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Ads are off when the user setting name_isshowad_sp is false. */
    public static boolean isAdDisabled(Context context) {
        return !ConfigPrefs.isShowAd(context);
    }

    /**
     * The splash ad is shown while it has been shown fewer times than field 0 of the splash config;
     * after that the full-screen ad is used. A config without a number there shows the splash.
     */
    public static boolean shouldShowSplash(Context context, String[] adConfig) {
        try {
            // Any failure, such as an empty array, a missing field or non-numeric text, falls back
            // to showing the splash. e.g. with field 0 set to 3, two splashes shown so far gives
            // true and three gives false.
            return AppConfig.getSplashCount(context) < Long.parseLong(adConfig[0]);
        } catch (Exception e) {
            return true;
        }
    }

    /** Field 5 of the splash config set to "1" puts the GDT splash first. */
    public static boolean isGdtPreferred(Context context) {
        String[] adConfig = AppConfig.getScc(context);
        // The length check avoids an index error on short configs, and field 5 must equal exactly
        // 1 as text.
        return adConfig.length > 5 && adConfig[5].equals("1");
    }

    /** key "wx" is WeChat, "qq" is QQ, anything else a package name. */
    public static boolean isAppInstalled(Context context, String key) {
        // Two short keys map to fixed package names; any other key is used as the package name
        // itself.
        String packageName = key.equals("wx") ? "com.tencent.mm" : key.equals("qq") ? "com.tencent.mobileqq" : key;
        try {
            // A NameNotFoundException means not installed; on Android 11 and later, package
            // visibility rules can also hide apps that are installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void removeFromParent(View view) {
        // Null views and views without a ViewGroup parent are ignored, so calling this on a view
        // that is already detached does nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Lower-case hex MD5 of the file's content. */
    public static String md5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream is = new FileInputStream(file)) {
            // Reads in 8 KB chunks, so large files are hashed without being loaded whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x pads each byte to two lower-case hex digits, so the 16-byte digest becomes 32
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String guessFileName(String url, String contentDisposition) {
        // The null mime type leaves the extension to come from the url or the Content-Disposition
        // header.
        return URLUtil.guessFileName(url, contentDisposition, null);
    }

    /** Tells the user that a download has finished. */
    public static void handleDownloadComplete(Activity activity, String fileName, String filePath, int type) {
        // Toast needs a looper, so this must be called on the main thread.
        Toast.makeText(activity, fileName + " 下载完成", Toast.LENGTH_SHORT).show();
    }

    public static String getMobileUserAgent(Context context) {
        // The default user agent string of this device's WebView.
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getDesktopUserAgent(Context context) {
        return DESKTOP_USER_AGENT;
    }

    /** Hardware address of the Wi-Fi interface, "" when it can't be read. */
    public static String getMacAddress(Context context) {
        try {
            // Every interface is scanned, but only wlan0 with a non-null hardware address counts.
            // Recent Android versions may withhold the address, and any exception yields an empty
            // result.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (nif.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Upper-case hex pairs joined by colons; e.g. six bytes give 17
                        // characters.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The signed-in user's id, null when nobody is signed in. */
    public static String getLoginInfo(Context context) {
        // A login type of 0 means nobody is signed in; any other value returns the stored user id,
        // which can itself still be null.
        return ConfigPrefs.getUserLoginType(context) != 0 ? AppConfig.getUserId(context) : null;
    }
}
