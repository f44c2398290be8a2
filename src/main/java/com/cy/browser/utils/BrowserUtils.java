/*
 * Static helpers for the browser: storage setup and data migration between storage roots, URL
 * checks and rewriting, size and speed formatting, permission prompts, toasts and status bar
 * colors. The static lists are snapshots that only loadCachedData fills and only migrateData
 * reads, so loadCachedData must run first or migrateData inserts nothing. setupStorage re-points
 * the shared path fields in BrowserStrings, PathConfig and DownloadPaths, then rebuilds the
 * database and config helpers that both methods read through. Network work runs on the pool thread
 * or through HttpClient2 callbacks. Most failures are caught and printed, and the method then
 * returns a fallback value.
 */
package com.cy.browser.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.Size;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.FavoriteEntity;
import com.cy.browser.entity.ModifyQueueArrEntity;
import com.cy.browser.entity.PageItem;
import com.cy.browser.entity.ScriptEntity;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.view.dialog.PermissionTipDialog;
import com.cy.browser.view.dialog.StorageAccessDialog;
import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.noveltranscode.db.BookmarkDao;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;
import com.tormetra.publiccode.permission.Analytics;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.permission.PermissionConstants;
import com.tormetra.publiccode.permission.StatusBarUtils;
import com.media.cache.VideoCacheManager;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.utils.CacheUtils;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;

import com.cy.browser.database.DatabaseCreator;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseFactory;
import com.tormetra.publiccode.util.DownloadPaths;
import lib.storage.core.config.ConfigFactory;
import lib.storage.core.config.ConfigStore;
import lib.storage.core.path.PathConfig;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import downloader.library.core.config.DownloadConfig;
import downloader.library.core.config.DownloadConfigManager;
import downloader.library.core.config.UpdateConfig;
import downloads.data.local.db.DownloadDao;
import downloads.data.local.db.DownloadDbHelper;
import pub.devrel.easypermissions.EasyPermissions;

/**浏览器帮助类
 *
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class BrowserUtils {

    /**
     * The lists below stay null until loadCachedData succeeds. They are never cleared after
     * migrateData uses them, so a later migrateData call inserts the same rows again.
     */
    private static ArrayList<FileDownloadedEntity> downloadedFiles;
    private static List<FavoriteEntity> favoriteEntries;
    private static ArrayList<PageItem> historyEntries;
    private static ArrayList<UrlEntity> urlEntities;
    private static ArrayList<ModifyQueueArrEntity> modifyQueue;
    private static List<FileDownLogEntity> downloadLogs;
    /**
     * Holds the single dialog built by showPermissionDialog. Its cancel and confirm callbacks set
     * it back to null, so the next call builds a fresh dialog instead of reusing a dismissed one.
     */
    private static PermissionTipDialog permissionDialog;
    private static ArrayList<VideoTaskItem> videoTasks;
    private static List<NovelInfoEntity> novels;
    private static List<ScriptEntity> scripts;
    private static ArrayList<UrlEntity> novelUrls;

    /** 查询网页更新 */
    public static void updateWebResources(Context context) {
        // Runs on the pool thread because the request, the download and the unzip all block.
        ThreadPoolManager.getInstance().getExecutor().execute(() -> {
            try {
                JSONObject jsonObject;
                // The request carries the package name and the last stored "updatetime", which is
                // 0 on the first run, so each call asks relative to the previous successful
                // update.
                String filePath = AppConfig.getValidDomain(context) + "/websites/AppSettings.ashx?type=3&PackageName=" +
                        context.getPackageName() + "&timestamp=" + context.getSharedPreferences("config",
                        Context.MODE_PRIVATE).getLong("updatetime", 0);
                String result = HttpClient2.getSync(context, filePath, null);
                jsonObject = new JSONObject(result);
                // A response without a "url" key means there is nothing to fetch, and the stored
                // timestamp is left as it was.
                if (!jsonObject.has("url")) return;
                String url = jsonObject.getString("url");
                String target = context.getFilesDir() + "/" + "hwz.zip";
                File file = new File(target);
                // The old archive is removed first, so the stream below always writes a fresh
                // file.
                if (file.exists()) file.delete();
                URL _url = new URL(url);
                // Copies in 1024-byte chunks. Try-with-resources closes both streams before
                // FileUtils.unzip reads the file.
                try (InputStream inStream = _url.openConnection().getInputStream();
                     OutputStream outStream = new FileOutputStream(target)) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inStream.read(buffer)) != -1) outStream.write(buffer, 0, len);
                }
                // Extracts into the files directory root. The callback only calls
                // AccountUtils.refresh, the same call refreshSession makes.
                FileUtils.unzip(file, context.getFilesDir() + "/", new ResultCallback() {
                    @Override
                    public void onResult(Object pattern) {
                        AccountUtils.refresh();
                    }
                });
                // The new timestamp is saved only after the download and the unzip call return. If
                // any earlier step throws, the catch skips this, and the next call asks again with
                // the old timestamp.
                context.getSharedPreferences("config",
                        Context.MODE_PRIVATE)
                        .edit()
                        .putLong("updatetime", jsonObject.getLong("timestamp"))
                        .apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 加载本地数据库数据
     * @param context
     */
    public static void loadCachedData(Context context) {
        // Each database is read only when its helper returns non-null. A single exception aborts
        // every read after it, so later lists keep their previous values or stay null.
        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            SQLiteDatabase novelDb = NovelDatabaseHelper.getInstance(context).getDatabase();
            SQLiteDatabase downloadDb = DownloadDbHelper.getInstance(context).getDatabase();
            if (db != null) {
                BrowserDao pageDao = new BrowserDao(db, context);
                urlEntities = pageDao.queryUrlEntities();
                historyEntries = pageDao.queryHistoryEntries();
                modifyQueue = pageDao.queryModifyQueue();
                scripts = pageDao.queryScripts();
                favoriteEntries = pageDao.getSites();
            }
            if (novelDb != null) {
                BookmarkDao dao = new BookmarkDao(novelDb, context);
                novelUrls = dao.queryUrls();
                novels = dao.queryNovels();
            }
            if (downloadDb != null) {
                DownloadDao downloadDao = new DownloadDao(downloadDb, context);
                downloadLogs = downloadDao.queryDownloadLogs();
                downloadedFiles = downloadDao.queryDownloadedFiles();
                videoTasks = downloadDao.queryVideoTasks();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 根据手机分辨率从dp转成px
     *
     * @param dpValue
     * @return
     */
    public static int dpToPx(int dpValue) {
        // The int cast truncates toward zero, so adding half a unit with the value's sign rounds
        // away from zero. With density 2.75, 10 gives 27.5 + 0.5 = 28 and -10 gives -27.5 - 0.5 =
        // -28.
        final float scale = BrowserApplication.appContext.getResources().getDisplayMetrics().density;
        int base = 1;
        if (dpValue < 0) {
            base = -1;
        }
        return (int) (dpValue * scale + base * 0.5f);
    }

    /**
     * 根据手机分辨率从px转成dp
     *
     * @param pxValue
     * @return
     */
    public static int pxToDp(int pxValue) {
        final float scale = BrowserApplication.appContext.getResources().getDisplayMetrics().density;
        int base = 1;
        if (pxValue < 0) {
            base = -1;
        }
        // Same rounding as dpToPx, but divides. With density 2.75, 30 px gives 10.9 + 0.5 = 11.4,
        // which truncates to 11.
        return (int) (pxValue / scale + base * 0.5f);
    }

    /**
     * @param source 源字符串
     * @param m      调换的第一个字符位置
     * @param n      调换的第二个字符位置
     */
    public static String swapChars(String source, int m, int n) {
        // Requires 0 <= m < n < length; with m == n, substring(m + 1, n) throws. Example: "abcde"
        // with m = 1 and n = 3 gives "a" + 'd' + "c" + 'b' + "e" = "adcbe".
        char a = source.charAt(m);
        char b = source.charAt(n);
        return source.substring(0, m) + b + source.substring(m + 1, n) + a + source.substring(n + 1, source.length());
    }


    public static int getSdkVersion() {
        // Returns 0 only if reading SDK_INT throws.
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * 检测一个字符串是否包含中文字符
     *
     * @param str
     * @return 存在汉字，返回true；否则，返回false
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        // Matches code points U+4E00 to U+9FBF. find() returns true at the first such character
        // anywhere in the string.
        String regEx = "[\\u4E00-\\u9FBF]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * 公共类 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static Boolean isNetworkConnected(Context context) {
        // Returns a tri-state value: true when Wi-Fi is connected or connecting, false when only
        // mobile data is, and null when neither is or both lookups throw. Callers must handle null
        // before unboxing.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean wifiConn = null;
        try {
            // getNetworkInfo returns null for a network type the device lacks. The resulting
            // exception is swallowed, and the method falls through to the mobile check.
            State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
                wifiConn = true;
            }
        } catch (Exception e) {

        }
        if (wifiConn == null) {
            try {
                State mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {
                    wifiConn = false;
                }
            } catch (Exception e) {

            }
        }
        return wifiConn;
    }

    /**
     * Points the storage paths at the app's external files folder (without storage permission), the
     * public Downloads folder (scoped storage) or the storage root, and sets up the download config,
     * databases and storage config against them.
     */
    public static void setupStorage(Context context, boolean hasStoragePermission) {
        if (!hasStoragePermission) {
            // Without permission, storage moves to the app-specific external files directory.
            PathConfig.rootDir = context.getExternalFilesDir("") + File.separator;
            BrowserStrings.storagePath = context.getExternalFilesDir("") + File.separator;
            // This literal is the same folder name that getDownloadFilePath and getM3u8Path use
            // for the old, permission-less location, which is what lets migrateData find files
            // saved under it.
            BrowserStrings.packageName = "packagename";
        } else {
            // With scoped storage, the public Downloads directory is used and packageName
            // keeps its current value.
            if (DeviceUtils.isScopedStorage(context)) {
                PathConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                BrowserStrings.storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                PathConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
                BrowserStrings.storagePath = Environment.getExternalStorageDirectory() + File.separator;
                BrowserStrings.packageName = context.getPackageName();
            }
        }
        // All derived paths come from storagePath. "/storage/emulated/0/" gives appDirPath
        // "/storage/emulated/0/" + DATANEW_NAME + "/".
        BrowserStrings.tempImagePath = BrowserStrings.storagePath + "temp.png";
        // appDirPath, cacheDirPath and DownloadPaths.downloadDir all resolve to the same folder
        // under storagePath.
        BrowserStrings.appDirPath = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;
        BrowserStrings.cacheDirPath = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;
        DownloadPaths.downloadDir = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;

        // Paths must be set before download config, databases and config are created against
        // them.
        setupDownloadConfig(context);

        // Each store is prepared and then registered, in that order. fetchAndMergeConfig re-reads
        // DatabaseManager in its callback because this step can swap the database while a request
        // is in flight.
        DatabaseCreator.create(context);
        DatabaseManager.setHelper(new DatabaseCreator(context));
        NovelDatabaseFactory.prepare(context);
        NovelDatabaseHelper.init(new NovelDatabaseFactory(context));
        ConfigFactory.prepare(context);
        ConfigStore.init(new ConfigFactory(context));
    }

    /**
     * 初始化 删除Download配置
     *
     * @param context
     */
    public static void setupDownloadConfig(Context context) {
        // Without storage permission, the config reports the fixed PACKAGE_NAME constant and an
        // empty download path. With permission, it reports the real package name and resultPath +
        // DOWNLOAD_DIR. Both getters are evaluated on each call, so a later change to resultPath
        // shows up without rebuilding the config.
        if (!BrowserUtils.hasPermissions(context, PermissionConstants.STORAGE_PERMISSIONS))
            DownloadConfigManager.getInstance().setConfig(new DownloadConfig() {

                @Override
                public String getPackageName() {
                    return BrowserStrings.PACKAGE_NAME;
                }

                @Override
                public String getDownloadPath() {
                    return "";
                }

                @Override
                public String getChannel() {
                    return null;
                }
            });
        else
            DownloadConfigManager.getInstance().setConfig(new DownloadConfig() {

                @Override
                public String getPackageName() {
                    return context.getPackageName();
                }

                @Override
                public String getDownloadPath() {
                    return BrowserApplication.resultPath + BrowserStrings.DOWNLOAD_DIR;
                }

                @Override
                public String getChannel() {
                    return null;
                }
            });
    }

    /**
     * 弹出短时间的吐司Toast
     *
     * @param msg 要显示的消息
     */
    public static void showToast(String msg) {
        // Uses the application context, so callers need no activity, but appContext must already
        // be set.
        Toast.makeText(BrowserApplication.appContext, msg, Toast.LENGTH_SHORT).show();
    }


    public static String decodeText(String str) {
        if (str == null || str.length() == 0) return "";
        // Runs two descramble passes. The inner pass swaps the 1-based pairs (9,12), (7,17) and
        // (18,20) and Base64-decodes. The outer pass swaps (1,8), (3,5) and (4,13) on that result
        // and decodes again. A failure in either pass ends in "".
        return descramble(descramble(str, 9, 12, 7, 17, 18, 20), 1, 8, 3, 5, 4, 13);
    }

    /**
     * 判断字符是否含有中文
     */
    public static boolean hasChineseCharacter(String text) {
        // Covers U+4E00 to U+9FA5, a narrower range than containsChinese. The loop returns on the
        // first match, so it acts as a single find(). A null text throws.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) return true;
        return false;
    }

    /**
     * 获取域名，不带 http(s)
     *
     * @param url 需要解析的域名地址
     */
    public static String getHost(String url) {
        try {
            String replace = url.replaceAll("(?i)http(|s)://", "");
            String host = replace.split("/")[0];
            return host;
        } catch (Exception e) {

            return "";
        }
    }

    /**
     * 是否为ip
     */
    private static boolean isIpAddress(String url) {
        if (url.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String paramsArr[] = url.split("\\.");
            return (Integer.parseInt(paramsArr[0]) < 255 && Integer.parseInt(paramsArr[1]) < 255 && Integer.parseInt(paramsArr[2]) < 255 && Integer.parseInt(paramsArr[3]) < 255);
        }
        return false;
    }

    /**
     * 重置状态栏颜色
     *
     * @param activity 需要设置的activity
     */
    public static void resetStatusBarColor(Activity activity) {
        BrowserUtils.setStatusBarColor(activity, 0);
    }

    public static Bitmap captureWebViewThumbnail(Activity activity, WebView mWebview) {
        Bitmap bitmap = null;
        try {
            bitmap = null;
            //获取android屏幕的宽和高
            int sWidth = getScreenWidth(activity);
            int sHeight = getScreenHeight(activity);

            //设置允许截屏，否则返回null
            mWebview.setDrawingCacheEnabled(true);
            //启用图像缓存--获取当前画面的cache
            mWebview.buildDrawingCache();
            //获取webview缓存的图片
            Bitmap webbmp = mWebview.getDrawingCache();
            // If the drawing cache is null, createBitmap throws, the catch prints it, and the
            // method returns null.
            Matrix matrix = new Matrix();
            matrix.setScale(0.1f, 0.1f);
            //根据屏幕尺寸生成图片
            Bitmap myBitmap = Bitmap.createBitmap(webbmp, 0, 0,
                    sWidth < sHeight ? sWidth : mWebview.getHeight(), sWidth >= sHeight ? mWebview.getHeight() : sWidth,
                    matrix, true);

            if (webbmp != null && !webbmp.isRecycled()) {
                //释放bitmap，释放资源
                webbmp.recycle();
            }
            //销毁缓存信息
            mWebview.destroyDrawingCache();

            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * base64字符串转化成图片
     *
     * @param imgStr
     * @return
     */
    public static Bitmap decodeBase64Bitmap(String imgStr) { //对字节数组字符串进行Base64解码并生成图片
        Bitmap bitmap = null;
        try {
            // A null string throws and is caught. Bytes that are not an image make decodeByteArray
            // return null, so the result is null in both cases.
            byte[] b = Base64Coder.decodeBytes(imgStr, 0, imgStr.length());
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean isValidUrl(String url) {

        try {
            if (url == null || url.length() == 0)
                return false;
            if (BrowserUtils.hasChineseCharacter(url))
                return false;

            String host = BrowserUtils.getHost(url);
            if (host.equals("")) {
                return false;
            }

            // Only the text after the last colon is checked as the port, and only the text before
            // the first colon is kept as the host.
            if (host.contains(":")) {
                String paramsArr[] = host.split(":");
                if (paramsArr.length == 0) return false;
                String xg = paramsArr[paramsArr.length - 1];
                if (!BrowserUtils.isDigits(xg) || xg.length() > 5 || Integer.parseInt(xg) > 65535)
                    return false;
                host = paramsArr[0];
            }
            String[] split = host.split("\\.");

            boolean matches = false;
            // Needs at least two labels with a non-empty first one, so ".com" and "com" do not
            // reach the letter check.
            if (split.length > 1 && !split[0].equals("")) {
                Pattern pattern = Pattern.compile("^[A-Za-z]{2,}$");
                Matcher m = pattern.matcher(split[split.length - 1]);
                matches = m.find();
            }
            return matches ? matches : BrowserUtils.isIpAddress(host);
        } catch (Throwable e) {
            Analytics.reportThrowable(BrowserApplication.appContext, e);
            return false;
        }

    }

    /**
     * 格式化
     */
    public static String formatSpeed(int downloadSpeed) {//set speed type
        // Switches to M/s only above 1 MB/s. Example: 1536000 B/s gives 1500 K and 1.46 M, so
        // "1.46M/s". Exactly 1048576 gives b = 1, which is not above 1, so "1024k/s". 512000 gives
        // "500k/s".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//two decimal places
        DecimalFormat decimalFormatZ = new DecimalFormat("0");
        float a = downloadSpeed * 1.0f / 1024;//translating the value of speed to KB/s
        float b = a / 1024;//translating the value of speed to MB/s
        if (b > 1) {//if the value of speed"b"above "1.0"
            return decimalFormat.format(b) + "M/s";// return speed unit(M/S)
        } else {
            return decimalFormatZ.format(a) + "k/s";// return speed unit(k/S)
        }
    }

    /**
     * Determines if one or more permissions have been granted to your app.
     *
     * @param context     Context required to check for permissions.
     * @param permissions One or more permissions to check.
     * @return True if all permissions are already granted, false if at
     * least one permission is not yet granted.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        // Array equals compares identity, so this branch runs only when the caller passes the
        // PermissionConstants.STORAGE_PERMISSIONS array itself, as setupDownloadConfig and
        // requestStoragePermission do. From Android R, either a runtime grant or all-files access
        // counts as granted. Below R, the check falls through to EasyPermissions.
        if (permissions.equals(PermissionConstants.STORAGE_PERMISSIONS)) {
            if (DeviceUtils.hasAllFilesAccess(context)) return true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return !(!EasyPermissions.hasPermissions(context, permissions) && !Environment.isExternalStorageManager());
            }
        }
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /**
     * 修改状态栏颜色
     */
    public static void applyBrowserTheme(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the caller's color in both modes and only switches the flag with
            // "browser_model". setStatusBarColor, by contrast, replaces the color in night mode.
            String mode = PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day");
            if (mode.equals("night")) {
                StatusBarUtils.setStatusBarColor(activity, color, false);
            } else {
                StatusBarUtils.setStatusBarColor(activity, color, true);
            }
        }
    }

    /**
     * 获取当前app的名称
     *
     * @param context 上下文
     * @return
     */
    public static String getAppName(Context context) {//get app name
        try {
            PackageManager pm = context.getPackageManager();
            // Resolves the label resource id of this package through the context's resources.
            // Returns null only when the package lookup fails.
            int labelRes = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否是最近时间
     *
     * @param st
     * @param en
     * @return
     */
    public static boolean isRecentTime(Date st, String en) {

        // en must use the same "yyyy-MM-dd HH" layout, at least 13 characters, since fixed
        // substrings are parsed. The year is ignored. The result is true when st is before 07:00
        // on the day after en and en is at or after 21:00, or when both fall on the same day and
        // either st is before 07:00 or en is at or after 21:00. Example: st on day 2 at 03:00 with
        // en on day 1 at 22:00 gives true. st on Mar 1 with en on Feb 28 gives false, because
        // month 3 > 2.
        SimpleDateFormat prasedateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curDateTime = prasedateformat.format(st);

        int month = Integer.parseInt(curDateTime.substring(5, 7));
        int day = Integer.parseInt(curDateTime.substring(8, 10));
        int hour = Integer.parseInt(curDateTime.substring(11, 13));
        int month2 = Integer.parseInt(en.substring(5, 7));
        int day2 = Integer.parseInt(en.substring(8, 10));
        int hour2 = Integer.parseInt(en.substring(11, 13));

        if ((month) <= (month2)) {
            if ((day - day2) == 1) {
                if (hour < 7 && hour2 >= 21)
                    return true;
            }
            {
                if ((day) == (day2)) {
                    if (hour < 7 || hour2 >= 21)
                        return true;

                }
            }
            return false;
        } else return false;
    }

    /**
     * 递归删除
     */
    public static void deleteRecursively(File fileOrDirectory) {

        try {
            if (fileOrDirectory == null || !fileOrDirectory.exists()) return;
            if (fileOrDirectory.isDirectory()) {
                // Acts only on directories; a plain file passed in is left alone. Children are
                // removed first because File.delete fails on a non-empty directory. A null from
                // listFiles throws and is caught.
                for (File child : fileOrDirectory.listFiles()) {
                    if (child.isFile()) child.delete();
                    else if (child.isDirectory()) {
                        deleteRecursively(child);
                    }
                }
                fileOrDirectory.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback runs synchronously only when permission is already held or the device is below
     * M. Every other path leaves the outcome to the activity's result callbacks under the
     * pick_file request code. On M and above, context must be an Activity.
     */
    public static void requestStoragePermission(Context context, int pick_file, BrowserUtils.PermissionCallback someCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (BrowserUtils.hasPermissions(context, PermissionConstants.STORAGE_PERMISSIONS)) {
                someCallback.onGranted();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android R, the dialog's action opens the all-files-access settings page for
                // this package.
                StorageAccessDialog.showDialog((Activity) context, () ->
                {
                    Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    ((Activity) context).startActivityForResult(intent, pick_file);
                });
            } else {
                // When PreferenceHelper.isStoragePermissionState is true, only the settings tip is
                // shown. Otherwise the explanation dialog and the system request are shown
                // together.
                if (PreferenceHelper.isStoragePermissionState(context)) {
                    showPermissionDialog(context);
                } else {
                    PermissionConstants.createPermissionDialog(context, pick_file).show();
                    EasyPermissions.requestPermissions((Activity) context,
                            "需要存储的权限",
                            pick_file,
                            PermissionConstants.STORAGE_PERMISSIONS);
                }
            }
        } else {
            someCallback.onGranted();
        }
    }

    // UI事件回调
    public interface PermissionCallback {
        /**
         * Invoked only on the immediate-grant paths of requestStoragePermission, never after a
         * later grant.
         */
        void onGranted();
    }

    /**
     * 格式化流量大小
     *
     * @param downloadDataLen
     * @return
     */
    public static String formatFileSize(long downloadDataLen) {
        // Example: 524288000 bytes gives a = 512000 and c < 1, and a >= 1000, so "500.0M".
        // 2147483648 gives c = 2, so "2.0G". 1000 bytes gives a = 0.98, so "1.0K".
        DecimalFormat df = new DecimalFormat("0.0");
        float a = downloadDataLen * 1.0f / 1024;//translating the value of dataLen to KB
        float b = a / 1024;//translating the value of dataLen to MB
        float c = b / 1024;//translating the value of dataLen to GB
        if (c > 1) {//if the value of dataLen above "1.0"
            if (b < 1000)//when dataLen more than 1GB, change to MB accord to it value(-x.xM)
                return df.format(b) + "M";// return dataLen unit(M)
            return df.format(c) + "G";//return dataLen unit(G)
        } else {//if the value of dataLen lower than "1.0"
            if (a < 1000)//when dataLen less than 1GB, change to KB accord to it value(-x.xk)
                return df.format(a) + "K";//return dataLen unit(K)
            return df.format(b) + "M";
        }
    }

    /**
     * 判断是否为数字
     *
     * @param input
     * @return true是，false否
     */
    public static boolean isDigits(String input) {
        // Uses matches() with "*", so an empty string is numeric, "+1" and "-1" are not, and null
        // throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNumeric = pattern.matcher(input);
        return isNumeric.matches();
    }

    /**
     * 判断app是否安装
     *
     * @param context 上下文
     * @param app     应用程序包名
     * @return 包名为app的应用程序是否被安装上了
     */
    public static boolean isPackageInstalled(Context context, String app) {
        if (app == null || "".equals(app)) return false;

        PackageManager pm = context.getPackageManager();
        try {
            // The GET_UNINSTALLED_PACKAGES flag also finds packages that were uninstalled but kept
            // their data, so such packages count as installed.
            pm.getApplicationInfo(app, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * 重新注册网络状态监听并重载webview
     */
    public static void reloadWithProxy(Context context, WebView _view, String url) {
        try {
            //call  renew proxy method
            Class application = Class.forName("android.app.Application");
            Field mLoadedApk = application.getDeclaredField("mLoadedApk");
            mLoadedApk.setAccessible(true);
            Object mloadedApk = mLoadedApk.get(context);

            Class loadedApk = Class.forName("android.app.LoadedApk");
            Field mReceivers = loadedApk.getDeclaredField("mReceivers");
            mReceivers.setAccessible(true);
            Map receivers = (Map) mReceivers.get(mloadedApk);
            boolean isSuccess = false;
            for (Object receiverMap : receivers.values()) {
                for (Object rec : ((Map) receiverMap).keySet()) {
                    Class clazz = rec.getClass();
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);

                        Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);

                        onReceiveMethod.invoke(rec, context, intent);
                        // The URL is reloaded only when there is at most one tab. Each matched
                        // listener costs a one-second sleep on the calling thread. With more tabs,
                        // nothing is loaded here.
                        if (Tab.tabCount <= 1) {
                            Thread.sleep(1000);
                            _view.loadUrl(url);
                            isSuccess = true;
                        }
                    }
                }
            }
            // isSuccess ensures exactly one fallback load when no listener was found.
            if (Tab.tabCount <= 1 && !isSuccess) _view.loadUrl(url);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

    }

    /**
     * open wechat app
     *
     * @param c
     */
    public static void openWeChat(Context c) {

        try {
            // Starts the launcher activity named by the ComponentName through
            // DeviceUtils.startActivity. FLAG_ACTIVITY_NEW_TASK lets c be a non-activity context.
            // Exceptions thrown here are only printed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            DeviceUtils.startActivity(c, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isActivityInvalid(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return true;
        }

        // isDestroyed exists only from API 17, so below that only null and isFinishing are
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取sug合并永久数据配置
     */
    public static void fetchAndMergeConfig(Context context) {
        // With no database, no request is sent. The stored md5 goes into the query.
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) return;
        String url = PreferenceStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=40&md5=" + PreferenceHelper.getSugMd5(context);
        HttpClient2.getAsync(context, url, (response) ->
        {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("url")) {
                    // the database open now: a storage change may have replaced the one open at the request
                    BrowserDao browserDao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), context);
                    // Clears before inserting, so the suggestions are replaced, not merged. The
                    // new md5 is stored only when a "url" key arrived. The "title" and "url"
                    // arrays are passed side by side, and optJSONArray yields null for a missing
                    // key.
                    browserDao.clearSuggestions();
                    browserDao.insertSuggestions(jsonObject.optJSONArray("title"), jsonObject.optJSONArray("url"));
                    PreferenceHelper.setSugMd5(context, jsonObject.optString("md5"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 迁移数据库 和 图片
     */
    public static void migrateData(Context context) {
        // Four stages, each in its own try: browser and novel rows, images, download files, and
        // video tasks. A failing stage clears isTransferred and, except for the inner video-insert
        // failure, sends a report tagged type 1 to 4. The old folder is deleted only when every
        // stage succeeds, so anything left behind can be moved on a later run.
        boolean isTransferred = true;

        try {
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            if (db != null) {
                BrowserDao browserDao = new BrowserDao(db, context);
                // Writes the snapshots from loadCachedData into whatever databases the helpers
                // return now, which after setupStorage are the ones on the new storage root.
                if (urlEntities != null && urlEntities.size() != 0)
                    browserDao.insertUrlEntities(urlEntities);
                if (historyEntries != null && historyEntries.size() != 0)
                    browserDao.insertHistoryEntries(historyEntries);
                if (modifyQueue != null && modifyQueue.size() != 0)
                    browserDao.insertModifyQueue(modifyQueue);
                if (scripts != null && scripts.size() != 0)
                    browserDao.insertScripts(scripts);
                if (favoriteEntries != null && favoriteEntries.size() != 0)
                    browserDao.insertSites(favoriteEntries);
            }
            SQLiteDatabase novelDb = NovelDatabaseHelper.getInstance(context).getDatabase();
            if (novelDb != null) {
                BookmarkDao bookmarkDao = new BookmarkDao(novelDb, context);
                if (novels != null && novels.size() != 0)
                    bookmarkDao.insertNovels(novels);
                if (novelUrls != null && novelUrls.size() != 0)
                    bookmarkDao.insertUrls(novelUrls);
            }

        } catch (Exception e) {
            e.printStackTrace();
            isTransferred = false;
            HttpClient2.send(context, DeviceUtils.baseUrl + "transferdataerror?type=1&errmsg=" + e.getMessage());
        }

        //图片
        try {
            // Moves only plain files from the app-specific folder to ROOT_DIR on external storage;
            // subdirectories are skipped. The target folder is not created here. A null from
            // listFiles lands in the stage-2 catch.
            File oldFolder = new File(context.getExternalFilesDir("") + File.separator + BrowserStrings.ROOT_DIR + File.separator);
            if (oldFolder.exists()) {
                File[] files = oldFolder.listFiles();
                String newFolder = Environment.getExternalStorageDirectory() + File.separator + BrowserStrings.ROOT_DIR + File.separator;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) ;
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            Files.move(java.nio.file.Paths.get(files[i].getPath()), Paths.get(newFolder + files[i].getName()));
                        else {
                            new File(files[i].getPath()).renameTo(new File(newFolder + files[i].getName()));
                        }
                        // The media-scan broadcast makes each moved image visible to other apps at
                        // its new path.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(newFolder + files[i].getName())));
                        context.sendBroadcast(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isTransferred = false;
            HttpClient2.send(context, DeviceUtils.baseUrl + "transferdataerror?type=2&errmsg=" + e.getMessage());
        }
        //视频
        SQLiteDatabase downloadDb = DownloadDbHelper.getInstance(context).getDatabase();
        if (downloadDb != null) {
            DownloadDao downloadDao = new DownloadDao(downloadDb, context);
            try {
                if (downloadLogs != null && downloadLogs.size() != 0)
                    downloadDao.insertDownloadLogs(downloadLogs);
                if (downloadedFiles != null && downloadedFiles.size() != 0) {
                    downloadDao.insertDownloadedFiles(downloadedFiles);
                    for (int i = 0; i < downloadedFiles.size(); i++) {
                        // Maps each recorded file name to its old and new location. An existing
                        // target is deleted first, because Files.move fails when the target
                        // exists.
                        String oldPath = getDownloadFilePath(downloadedFiles.get(i).getFilename(), false, context);
                        String newPath = getDownloadFilePath(downloadedFiles.get(i).getFilename(), true, context);
                        if (!oldPath.equals("") && new File(oldPath).exists()) {
                            if (new File(newPath).exists()) new File(newPath).delete();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                Files.move(java.nio.file.Paths.get(oldPath), Paths.get(newPath));
                            else {
                                new File(oldPath).renameTo(new File(newPath));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isTransferred = false;
                HttpClient2.send(context, DeviceUtils.baseUrl + "transferdataerror?type=3&errmsg=" + e.getMessage());
            }
            try {
                if (videoTasks != null && videoTasks.size() != 0) {
                    try {
                        // Inserts the tasks, reads back every stored task and restarts each
                        // through resumeVideoTask. A failure here only clears isTransferred, and
                        // the folder moves below still run.
                        downloadDao.insertVideoTasks(videoTasks);
                        List<VideoTaskItem> tasks = downloadDao.getVideoTasks();
                        for (VideoTaskItem videoTaskItem : tasks) {
                            resumeVideoTask(downloadDao, videoTaskItem);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isTransferred = false;
                    }
                    // Creates the parent folder so each per-URL folder can be moved under it.
                    createM3u8Dir(context);
                    for (int i = 0; i < videoTasks.size(); i++) {
                        String oldPath = getM3u8Path(videoTasks.get(i).getUrl(), false, context);
                        String newPath = getM3u8Path(videoTasks.get(i).getUrl(), true, context);
                        if (!oldPath.equals("") && new File(oldPath).exists()) {
                            if (new File(newPath).exists()) new File(newPath).delete();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Path oPath = java.nio.file.Paths.get(oldPath);
                                Path nPath = Paths.get(newPath);
                                try {
                                    java.nio.file.Files.move(oPath, nPath);
                                } catch (java.nio.file.FileAlreadyExistsException e) {
                                    try {
                                        new File(newPath).delete();
                                        java.nio.file.Files.move(oPath, nPath);
                                    } catch (Exception es) {
                                        isTransferred = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isTransferred = false;
                                }
                            } else {
                                new File(oldPath).renameTo(new File(newPath));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isTransferred = false;
                HttpClient2.send(context, DeviceUtils.baseUrl + "transferdataerror?type=4&errmsg=" + e.getMessage());
            }
        }
        if (isTransferred) {
            //删除原文件夹
            deleteDirectory(context.getExternalFilesDir("") + File.separator + BrowserStrings.ROOT_DIR);
        }
    }

    /**
     * The new location is external storage + ROOT_DIR + package name + fileName, returned whether
     * or not it exists. The old location is the app external files folder + ROOT_DIR +
     * "packagename" + fileName. If that is missing, it falls back to resultPath + DOWNLOAD_DIR +
     * fileName, and to "" when neither exists.
     */
    private static String getDownloadFilePath(String fileName, boolean forNew, Context context) {
        String savePath = (forNew ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir("")) + File.separator;
        String processName = forNew ? context.getPackageName() : "packagename";
        String path = savePath + BrowserStrings.ROOT_DIR + File.separator + processName + File.separator + fileName;
        String path2 = BrowserApplication.resultPath + BrowserStrings.DOWNLOAD_DIR + fileName;
        File f = new File(path);
        File f2 = new File(path2);
        if (!f.exists() && !forNew) {
            if (!f2.exists()) return "";
            path = path2;
        }
        return path;
    }

    /**
     * 统计事件
     *
     * @param context
     * @param event
     */
    public static void reportEvent(Context context, String event) {
        Analytics.onEvent(context, event);
    }

    public static void openPermissionSettings(Activity act, int code) {
        // From Android R, this opens the all-files-access page for the package; below R, it opens
        // the app details page. The result comes back to act under the given code.
        String action;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
        else
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(action);
        intent.setData(Uri.parse("package:" + act.getPackageName()));
        act.startActivityForResult(intent, code);
    }

    /**
     * 得到终端的宽和高
     */
    public static int getScreenHeight(Context context) {
        // Reads the default display's current metrics, so the value follows the orientation at
        // call time.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    public static String getDomainSuffix() {
        // The trailing slash means rewriteUrl matches only URLs where this domain is directly
        // followed by a path separator.
        return ".portal.example" + "/";
    }

    /**
     * 检测当前url host是否匹配，不包含端口号
     *
     * @param url 传入需要匹配对比的连接地址
     */
    public static boolean isHostMatch(String url) {
        try {
            if (url.endsWith("/"))
                url = url.substring(0, url.length() - 1);
            return url.endsWith(getHost(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 获取当前是否为横屏或竖屏
     */
    public static int getOrientation(Context context) {
        // Returns one of the Configuration.ORIENTATION_* constants.
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Each CJK character counts 1 and every other character 0.5, and the prefix is cut at a width
     * of 3. Example: "ab中国人" reaches 3 at 国 and gives "ab中国". "abc中国" jumps from 2.5 to 3.5 at 国,
     * which is dropped, giving "abc中". Strings narrower than 3 give null. The halves are exact in
     * double, so the equality checks are reliable.
     */
    public static String truncateText(String str) {
        double len = 0;
        for (int i = 0; i < str.length(); i++) {
            String s = str.substring(i, i + 1);
            if (s.matches("[\u4e00-\u9fa5]")) {
                len++;
            } else len += 0.5;
            if (len == 3.5)
                return str.substring(0, i);
            else if (len == 3)
                return str.substring(0, i + 1);

        }
        return null;
    }

    public static long getDaysSinceLong(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//创建Format对象，该对象描述了日期字符串的格式
        long days = 0;
        try {
            Date date = format.parse(dateString);//格式化日期字符串，返回date对象
            // Integer division truncates. A date 2.5 days ago gives 2, a future date gives a
            // negative value, and an unparsable string gives 0.
            days = (new Date().getTime() - date.getTime()) / (1000 * 60 * 60 * 24);//用当前日期毫秒数减去指定日期毫秒数，除以一天的毫秒数，来计算天数
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    public static String appendCurrentArea(String postData, String cityName) {
        if (postData.isEmpty() || cityName.isEmpty()) return postData;
        if (postData.indexOf(",currentArea:") != -1) return postData;
        // Assumes the last character is the closing brace and replaces it. Example: "{a:1}" with
        // "X" gives {a:1,currentArea:"X"}. If the key is already present, or either input is
        // empty, the data is returned unchanged.
        postData = postData.substring(0, postData.length() - 1) + ",currentArea:\"" + cityName + "\"}";
        return postData;
    }

    /**
     * 格式化流量大小
     *
     * @param dataLen
     * @return
     */
    public static String formatDataSize(long dataLen) {
        // Uses the largest unit whose value is above 1, with K as the floor. Example: 1536 gives
        // "1.5K", 500 gives "0.5K", and exactly 1024 gives "1.0K" through the final return.
        DecimalFormat df = new DecimalFormat("0.0");
        float a = dataLen * 1.0f / 1024;//translating the value of dataLen to KB
        float b = a / 1024;//translating the value of dataLen to MB
        float c = b / 1024;//translating the value of dataLen to GB
        if (c > 1) {//if the value of dataLen above "1.0"
            return df.format(c) + "G";
        } else if (b > 1) {//if the value of dataLen less than 1GB.0"
            return df.format(b) + "M";
        } else if (a > 1) {//if the value of dataLen less than 1MB.0"
            return df.format(a) + "K";
        }
        return df.format(a) + "K";
    }

    /**
     * 混淆该字符串 按一定顺序替换
     *
     * @param s
     * @param indexs
     * @return
     */
    public static String descramble(String s, int... indexs) {
        try {
            // Indexes are consumed as 1-based pairs: the i++ inside the call and the loop's i++
            // together advance by two. An odd count reads past the array, throws and returns "",
            // as does any swap or Base64 failure.
            for (int i = 0; i < indexs.length; i++) {
                s = swapChars(s, indexs[i++] - 1, indexs[i] - 1);
            }
            // Builds the String from the decoded bytes with the platform default charset.
            return new String(Base64Coder.decode(s));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String rewriteUrl(Context context, String url) {
        String result = "";
        try {
            String WEB_DOMAIN = BrowserUtils.getDomainSuffix();
            if (url.contains(WEB_DOMAIN)) {
                if (url.contains("news" + WEB_DOMAIN)) {
                    // Takes the last path segment without its query. If decodeText fails, it
                    // returns "", so arr[0] is "" and the else branch runs. A lone "1" makes
                    // arr[1] throw, and the original url is returned.
                    String param = url.substring(url.lastIndexOf("/")).split("\\?")[0];
                    param = param.substring(1);
                    param = BrowserUtils.decodeText(param);
                    String[] arr = param.split("\\|");
                    if (arr[0].equals("1")) {
                        result = String.format("https://mini.eastday.com/mobile/%s.html?qid=%s", arr[1], "YOUR_QID");

                    } else {
                        url = url.replaceAll("(?i)http(|s)://news.portal.example", "http://news.media.example");
                    }
                } else {
                    url = url.replaceAll("(?i)portal.example", "content.example");
                    url = url.replaceAll("(?i)https://", "http://");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !result.isEmpty() ? result : url;
    }

    public static boolean needsAppUpdate(Context context) {
        // Returns true only when the switch equals 1 and the installed version is lower. Missing
        // parts count as 0, so "2.0" and "2.0.0" are equal and give false. A non-numeric part or a
        // null latest version throws and gives false.
        int isopen = UpdateConfig.getUpdateSwitch(context);
        String codeName = UpdateConfig.getLatestVersion(context);
        boolean flag = false;
        PackageManager mPackageManager = context.getPackageManager();
        try {
            // compared part by part, so 1.10 is newer than 1.9
            String[] c = mPackageManager.getPackageInfo(context.getPackageName(), 0).versionName.split("\\.");
            String[] latest = codeName.split("\\.");
            for (int i = 0; i < Math.max(c.length, latest.length); i++) {
                int own = i < c.length ? Integer.parseInt(c[i]) : 0, last = i < latest.length ? Integer.parseInt(latest[i]) : 0;
                if (own != last) {
                    flag = own < last && isopen == 1;
                    break;
                }
            }
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    public static void showGlobalMessage(String message) {
        // Shows nothing; the message is only recorded as an Analytics event, and only once
        // appContext is set.
        if (BrowserApplication.appContext == null)
            return;
        Analytics.onEvent(BrowserApplication.appContext, message);
    }

    /**
     * Goes through deleteRecursively, so a path naming a plain file is not deleted.
     */
    public static void deleteDirectory(String deletepath) {
        File deleteDir = new File(deletepath);
        BrowserUtils.deleteRecursively(deleteDir);
    }

    /**
     * 打开应用详情页
     */
    public static void openAppDetailSettings(Activity activity, int code) {
        // showPermissionDialog calls this with request code 5000.
        activity.startActivityForResult(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package",
                                activity.getPackageName(),
                                null)),
                code);
    }

    public static Boolean isValidUrlInput(String sUrl, int searchEngineId) {
        if (!sUrl.contains("://")) sUrl = "http://" + sUrl;
        return isValidUrl(sUrl);
    }

    /**
     * 设置屏幕的方向
     */
    public static void setScreenOrientation(Activity activity, int rotation) {
        // Maps 1 to user rotation, 2 to landscape and 3 to portrait. Any other value leaves the
        // current request unchanged.
        switch (rotation) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * 创建MU38目录
     *
     * @param context
     */
    public static void createM3u8Dir(Context context) {
        // mkdirs also creates missing parents. The folder is the parent of every getM3u8Path(url,
        // true, ...) result.
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + BrowserStrings.ROOT_DIR + File.separator + context.getPackageName() + File.separator + "m3u8Downloader");
        if (!dir.exists()) dir.mkdirs();
    }

    /**
     * 获取视频存放路径
     *
     * @param url 资源地址
     * @return 视频存储文件夹路径
     */
    public static String getM3u8Path(String url, boolean forNew, Context context) {
        // The folder name is the MD5 of the URL, with a trailing separator. Old and new roots are
        // chosen as in getDownloadFilePath, but nothing checks whether the folder exists.
        String fileName = CacheUtils.computeMd5(url);
        String savePath = (forNew ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir("")) + File.separator;
        String processName = forNew ? context.getPackageName() : "packagename";
        String fullName = "";
        try {
            fullName = savePath + BrowserStrings.ROOT_DIR + File.separator + processName + File.separator + "m3u8Downloader" + File.separator + fileName + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fullName;
    }

    /**
     * 得到终端的宽和高
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    public static void showToastDelayed(Activity activity, String message, long delayMill) {
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a long toast and cancels it after delayMill. A shorter delay cuts it
                // early, and a longer one cannot extend it. The Handler is created inside
                // runOnUiThread, so it posts to the main looper.
                final Toast ret = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                ret.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ret.cancel();
                    }
                }, delayMill);
            }
        });
    }

    public static void showCenterToast(String msg) {
        Toast toast = Toast.makeText(BrowserApplication.appContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void resumeVideoTask(DownloadDao dao, final Object o) {
        // Items that are not DownloadEntity are treated as VideoTaskItem. Each one is stopped, set
        // to state 7, has its pause flag updated in the database, then re-added and resumed.
        // DownloadEntity items are skipped.
        if (!(o instanceof DownloadEntity)) {
            VideoTaskItem mTask = (VideoTaskItem) o;
            VideoCacheManager.getInstance().stopTask(mTask);
            mTask.setTaskState(7);
            dao.updateVideoPauseState(mTask.getIfPause(), mTask.getUrl(), Boolean.TRUE);
            VideoCacheManager.getInstance().addTask(mTask);
            VideoCacheManager.getInstance().resumeTask(mTask);
            return;
        }
    }

    /**
     * 存储权限被拒后提示去设置页开启
     */
    private static void showPermissionDialog(Context context) {
        try {
            // An existing dialog is reused, with its listener still bound to the context it was
            // first built with.
            if (permissionDialog == null) {
                permissionDialog = new PermissionTipDialog(context, new PermissionTipDialog.OnDialogListener() {
                    @Override
                    public void onCancel() {
                        permissionDialog = null;
                    }

                    @Override
                    public void onConfirm() {
                        permissionDialog = null;
                        BrowserUtils.openAppDetailSettings((Activity) context, 5000);
                    }

                    @Override
                    public void onSecondary() {
                    }
                }, 3);
            }
            // The tip text is set after show, and the dialog cannot be dismissed by an outside
            // touch or by back.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setTipText(getAppName(context) + "需要存储权限为您提供缓存和下载服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义Toast
     *
     * @param activity 上下文
     * @param message  显示的信息
     */
    public static void showCustomToast(Activity activity, String message) {
        // Night mode picks the dark background and white text at 0x80 alpha; day mode picks black
        // text at the same alpha.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_toast, null);
        LinearLayout toastView = (LinearLayout) view.findViewById(R.id.toast_layout);

        toastView.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.toast_bg_night : R.drawable.toast_bg_day);
        TextView textView = (TextView) view.findViewById(R.id.toast_text);

        textView.setText(message);
        textView.setTextColor(Color.parseColor(BrowserApplication.nightMode ? "#80FFFFFF" : "#80000000"));
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 获取设备型号（大写）
     */
    public static String getDeviceModel() {
        // toUpperCase uses the default locale.
        return Build.MODEL.toUpperCase();
    }

    public static double getDaysSince(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");//创建Format对象，该对象描述了日期字符串的格式
        double days = 0;
        try {
            Date date = format.parse(dateString);//格式化日期字符串，返回date对象
            // Same as getDaysSinceLong but fractional: 36 hours gives 1.5. An unparsable date
            // gives 0.
            days = (new Date().getTime() - date.getTime()) / (1000.0 * 60 * 60 * 24);//用当前日期毫秒数减去指定日期毫秒数，除以一天的毫秒数，来计算天数
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int bg) {
        // Does nothing below M. Night mode always uses the fixed dark color; day mode takes
        // getThemeColor(bg). resetStatusBarColor passes 0, which gives the default light color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String mode = PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model",
                    "day");
            if (mode.equals("night")) {
                StatusBarUtils.setStatusBarColor(activity, 0xff0f1217, false);
            } else {
                StatusBarUtils.setStatusBarColor(activity, getThemeColor(bg, activity), true);
            }
        }

    }

    /**
     * 根据sp值转换为px值
     *
     * @param spValue
     * @return
     */
    public static int spToPx(float spValue) {
        // scaledDensity includes the user's font scale. Adding 0.5 rounds only non-negative values
        // to the nearest integer.
        final float fontScale = BrowserApplication.appContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 设置不同主题的颜色-顶部颜色
     *
     * @param bg       主题
     * @param activity
     * @return
     */
    private static int getThemeColor(int bg, Activity activity) {
        // 1 gives a fixed dark color, 2 to 4 come from resources, and any other value gives the
        // light default.
        if (bg == 1) {
            return 0xff11141a;
        } else if (bg == 2) {
            return activity.getResources().getColor(R.color.popupwindow_default);
        } else if (bg == 3) {
            return activity.getResources().getColor(R.color.theme_bg_three);
        } else if (bg == 4) {
            return activity.getResources().getColor(R.color.theme_bg_four);
        } else {
            return 0xfff9f9f9;
        }
    }

    /**
     * 格式化流量大小
     *
     * @param downloadDataLen
     * @param remainDataLen
     * @return
     */
    public static String formatTrafficProgress(int downloadDataLen, int remainDataLen) {
        // The unit is chosen from remainDataLen, and both numbers are printed in that unit.
        // Example: 524288 downloaded and 3145728 remaining give e = 3072, which is at least 1000,
        // so "0.5M/3.0M".
        DecimalFormat df = new DecimalFormat("0.0");
        float a = downloadDataLen * 1.0f / 1024;//translating the value of dataLen to KB
        float b = a / 1024;//translating the value of dataLen to MB
        float c = b / 1024;//translating the value of dataLen to GB
        float e = remainDataLen * 1.0f / 1024;//translating the value of dataLen to KB
        float f = e / 1024;//translating the value of dataLen to MB
        float g = f / 1024;//translating the value of dataLen to GB
        if (g > 1) {//if the value of dataLen above "1.0"
            if (b < 1000)//when dataLen more than 1GB, change to MB accord to it value(-x.xM)
                return df.format(b) + "M/" + df.format(f) + "M";// return dataLen unit(M)
            return df.format(c) + "G/" + df.format(g) + "G";//return dataLen unit(G)
        } else {//if the value of dataLen lower than "1.0"
            if (e < 1000)//when dataLen less than 1GB, change to KB accord to it value(-x.xk)
                return df.format(a) + "K/" + df.format(e) + "K";//return dataLen unit(K)
            return df.format(b) + "M/" + df.format(f) + "M";
        }
    }

    /**
     * 是否为搜索引擎结果页
     */
    public static boolean isSearchUrl(String url) {
        Context context = BrowserApplication.appContext;
        PreferenceStore store = PreferenceStore.getInstance();
        // A prefix match against the three search URLs held in PreferenceStore, read at call time.
        return url.startsWith(store.getDefaultSearchUrl(context)) || url.startsWith(store.getBaiduSearchUrl(context))
                || url.startsWith(store.getSougouSearchUrl(context));
    }

    /**
     * 长时间后台返回后刷新账户信息
     */
    public static void refreshSession(Activity activity) {
        // Delegates to AccountUtils.refresh, the same call updateWebResources makes after
        // unzipping.
        AccountUtils.refresh();
    }
}
