/*
 * Sets up the browser process: the WebView data directory and MultiDex before startup, then the
 * saved download path, local broadcast receivers, activity lifecycle tracking and third-party SDKs
 * in onCreate. It also holds app-wide state in public static fields that other classes read and
 * write. The Adblock Plus engine starts only when its native library and filter file are already
 * on disk, and a local broadcast can tear it down and start it again. Activity lifecycle callbacks
 * count started screens, leaving out the splash and user-agreement screens, to tell when the app
 * goes to the background.
 */
package com.cy.browser;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.TabManager;
import com.tormetra.publiccode.UserAgreementActivity;
import com.tormetra.publiccode.permission.AdSdkInitializer;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.permission.FileHelper;
import com.tormetra.publiccode.permission.ForegroundHelper;
import com.tormetra.publiccode.permission.HitLogReporter;
import com.tormetra.publiccode.permission.PermissionConstants;
import com.tormetra.publiccode.permission.SessionCache;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.adblockplus.libadblockplus.HttpClient;
import org.adblockplus.libadblockplus.android.AdblockEngine;
import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

public class BrowserApplication extends Application {

    /**
     * Set in onCreate, so getInstance() and getPreferences() return null before the framework has
     * created the application.
     */
    private static BrowserApplication instance;//单例
    public static boolean hasFeedbackMessage = false;
    public static boolean hasFlagTwo = false;
    public static boolean findBarOpen = false;
    public static String resultPath = "";
    public static boolean storeReady = true;
    public static boolean hasFlagFour = false;
    public static int engineMode = 2;
    public static boolean hasFlagFive = false;
    public static boolean hasFlagSix = false;
    public static boolean fullScreenMode = false;
    /**
     * Read from the saved state in onCreate; a value of 0 is treated as the first launch and
     * resets the download location.
     */
    public static float launchCount = 0;//启动次数
    public static Context appContext = null;
    public static boolean adblockEnabled = true;
    public static boolean hasFlagEight = false;
    public static String appVersion; // 版本
    public static boolean urlInputState = false;
    public static boolean isX86Device = false;
    public static AdblockEngineProvider engineProvider;
    public static boolean nightMode = false;
    public static boolean quitFullscreen = false;
    public static float storageLevel = 100;
    public static boolean pendingRestart = false;
    /**
     * Runs each time the provider creates an engine and turns it on, which overrides the
     * setDisabledByDefault() used in initAdblock.
     */
    public static final AdblockEngineProvider.EngineCreatedListener engineCreatedListener = new AdblockEngineProvider.EngineCreatedListener() {
        @Override
        public void onAdblockEngineCreated(AdblockEngine engine) {
            engine.setEnabled(true);
        }
    };
    public static final AdblockEngineProvider.EngineDisposedListener engineDisposedListener = new AdblockEngineProvider.EngineDisposedListener() {
        @Override
        public void onAdblockEngineDisposed() {


        }
    };
    /**
     * Only moves from 1 to 2 on resume and to 1 when the last counted activity stops, so it stays
     * 0 until the app first goes to the background.
     */
    public static int appState = 0;//0-启动，1后台，2前台
    public static boolean browserInForeground = false;
    public BrowserActivity browserActivity;
    /**
     * Last resumed activity other than the splash and agreement screens; it is never cleared, so
     * it can point to an activity that has already finished.
     */
    private Activity currentActivity = null;
    /**
     * Matched against the "filetype" extra in LocalReceiver to tell an adblock restart apart from
     * a finished download.
     */
    private final int reinitRequestCode = 5002;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped for the same set of activities,
     * so a value of zero means no counted screen is visible.
     */
    int startedActivityCount = 0;
    private SharedPreferences preferences;

    public BrowserApplication() {
    }

    /**
     * Needs appContext to be set. Runs only on Lollipop and later, and only when both
     * libadblockplus-jni.so and patterns.ini already exist. The isInit() check means a second call
     * does nothing until AdblockHelper.deinit() has run.
     */
    private static void initAdblock() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File libsDir = appContext.getDir("libs", Context.MODE_PRIVATE);
            File adblockDir = appContext.getDir("adblock", Context.MODE_PRIVATE);
            // Set before the files are checked, so the native library path is stored even when the
            // engine is not started.
            HttpClient.soUrl = libsDir.getAbsolutePath() + "/libadblockplus-jni.so";
            String patternsIniPath = adblockDir.getAbsolutePath() + "/patterns.ini";
            // 只有在本地 so 文件和过滤规则都存在时才启动广告屏蔽引擎
            if (new File(HttpClient.soUrl).exists() && new File(patternsIniPath).exists()) {
                String abpPrefsPath = adblockDir.getAbsolutePath();
                File file = new File(abpPrefsPath);
                if (!file.exists())
                    file.mkdirs();
                FileHelper.prepareFile(appContext,
                        abpPrefsPath,
                        "prefs.json");
                if (!AdblockHelper.get().isInit()) {
                    HashMap<String, Integer> additionalThreads = new HashMap<>();
                    engineProvider = AdblockHelper.get().init(appContext,
                                    abpPrefsPath,
                                    "ADBLOCK")
                            .preloadSubscriptions("ADBLOCK_PRELOAD", additionalThreads)
                            .addEngineCreatedListener(engineCreatedListener)
                            .addEngineDisposedListener(engineDisposedListener)
                            .setDisabledByDefault()
                            .getProvider();
                    // Keeps the engine alive through the provider instead of letting it be created
                    // and disposed on demand.
                    engineProvider.retain(true);
                }
            }
        }
    }

    /**
     * True when either the normal login type or the money login type is nonzero.
     */
    public static boolean isLoggedIn() {

        if (PreferenceHelper.getUserLoginType(appContext) != 0) {
            return true;
        }
        return PreferenceHelper.getMoneyUserLoginType(appContext) != 0;

    }

    /**
     * Clears only the money-login fields and the icon. The normal login type is left alone, so
     * isLoggedIn() can still return true afterwards.
     */
    public static void clearMoneyLogin() {

        PreferenceHelper.setMoneyLoginLd(BrowserApplication.getInstance(), "");
        PreferenceHelper.setMoneyUserLoginType(BrowserApplication.getInstance(), 0);
        PreferenceHelper.setUserIcon(BrowserApplication.getInstance(), "");

    }

    /**
     * Returns the "CONFIG" preferences, which are only assigned on the last line of onCreate.
     */
    public static SharedPreferences getPreferences() {
        return getInstance().preferences;
    }

    private void initAds() {
        AdSdkInitializer.init(this);

        GDTAdSdk.initWithoutStart(this, getString(R.string.gdt_appid));
    }

    /**
     * Gives LocalReceiver access to the private initAdblock(); callers must deinit first, or the
     * isInit() guard skips the work.
     */
    static void reinitAdblock() {
        initAdblock();
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Quits the process when the stored permission flag is set but a required runtime
                // permission has since been taken away, which skips the normal activity teardown.
                if (!(activity instanceof SplashActivity)) {
                    if (!(activity instanceof UserAgreementActivity)) {
                        if (PreferenceHelper.isHavePermission(activity) && !BrowserUtils.hasPermissions(activity, PermissionConstants.REQUIRED_PERMISSIONS)) {
                            System.exit(0);
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (!(activity instanceof SplashActivity)) {
                    if (!(activity instanceof UserAgreementActivity)) {
                        startedActivityCount++;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (!(activity instanceof SplashActivity)) {
                    if (!(activity instanceof UserAgreementActivity)) {
                        currentActivity = activity;
                        if (appState == 1) {
                            appState = 2;
                        }
                        if (activity instanceof BrowserActivity) {
                            ForegroundHelper.onForeground(activity, true);
                        }
                    }
                }
                // Unlike the block above, this also runs for the splash and agreement screens, so
                // resuming either of them sets the flag to false.
                if (activity instanceof BrowserActivity) {
                    browserInForeground = true;
                } else {
                    browserInForeground = false;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (!(activity instanceof SplashActivity)) {
                    if (!(activity instanceof UserAgreementActivity)) {
                        --startedActivityCount;
                        // Zero means the app just left the foreground. Hits are reported, the
                        // pause time is saved, and the session cache is cleared once for each such
                        // change.
                        if (startedActivityCount == 0) {
                            HitLogReporter.getInstance(getInstance()).reportHits(activity.getPackageName());
                            PreferenceHelper.updatePauseTime(activity);

                            appState = 1;
                            SessionCache.current = null;
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static BrowserApplication getInstance() {
        return instance;
    }


    private boolean isMiui() {
        String model = BrowserUtils.getDeviceModel();
        if (model.contains("MI"))
            return true;
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        // Loads these classes early; any failure is ignored so that startup goes on.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

        try {
            Class.forName("com.cy.browser.view.HistoryView");
        } catch (Throwable ignore) {
        }

        instance = this;

        // A missing "count" reads as 0 and a missing "result" as null, which is turned into ""
        // below.
        Bundle savedState = new TabManager(this).getSavedState();
        launchCount = savedState.getFloat("count");
        resultPath = savedState.getString("result");
        if (TextUtils.isEmpty(resultPath)) resultPath = "";
        // On first launch the download position is set to 2 and the default folder under
        // storageRoot is used. Later, position 3 builds the path from the saved resultPath, and
        // any other position uses the default folder.
        if (launchCount == 0) {
            PreferenceHelper.setDownloadPosition(appContext, 2);
            BrowserStrings.downloadPath =
                    BrowserStrings.storageRoot + BrowserStrings.appFolder + File.separator;
        } else {
            if (PreferenceHelper.getDownloadPosition(appContext) == 3) {
                BrowserStrings.downloadPath = resultPath
                        + BrowserStrings.downloadFolder;
            } else {
                BrowserStrings.downloadPath =
                        BrowserStrings.storageRoot + BrowserStrings.appFolder + File.separator;
            }

        }

        CookieSyncManager.createInstance(appContext);

        //初始化图标数据库
        WebIconDatabase.getInstance().open(getDir("icons", MODE_PRIVATE).getPath());

        BrowserStrings.screenWidth = BrowserUtils.getScreenWidth(appContext);
        BrowserStrings.screenHeight = BrowserUtils.getScreenHeight(appContext);
        String model = Build.VERSION.RELEASE;

        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("MY_NEW_LIFEFORM");
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("open_Html_Js");
        LocalBroadcastManager.getInstance(this).registerReceiver(new AdBroadCastfileReceiver(), filter1);
        LocalBroadcastManager.getInstance(this).registerReceiver(new LocalReceiver(), filter);

        int sdkversion = BrowserUtils.getSdkVersion();

        // Since && binds tighter than ||, the MIUI check applies only to 4.4.4, while 4.4.2 alone
        // is enough. The memory figure is in kB, so 850000 is about 830 MB, and a device reporting
        // MemTotal 786432 kB clears the flag.
        if (getTotalMemory() < 850000L || model.equals("4.4.2") || model.equals("4.4.4") && isMiui() || sdkversion <= 15) {
            PreferenceHelper.setVersionInt(appContext, false);
        }

        // appVersion stays null if the lookup fails.
        try {
            appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        registerLifecycleCallbacks();

        // preInit runs on every start. The full SDK setup in initSdks runs here only when
        // AppConfig.isPrivateStartCounts is true, and initSdks is public so it can be called
        // later.
        UMConfigure.preInit(this, getString(R.string.umeng_app_key), DeviceUtils.getChannel(this));
        if (AppConfig.isPrivateStartCounts(this)) {
            initSdks();
        }

        //初始化Glide配置
        ViewTarget.setTagId(R.id.glide_tag);

        preferences = this.getSharedPreferences("CONFIG", MODE_PRIVATE);
    }


    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Reads the first line of /proc/meminfo, for example "MemTotal:  2048000 kB", which splits
     * into ["MemTotal:", "2048000", "kB"] and returns 2048000. Only IOException is caught; it
     * returns 1000000, which passes the check in onCreate.
     */
    public long getTotalMemory() {
        int totalKb;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192)) {
            // 第一行为总内存
            String[] fields = reader.readLine().split("\\s+");
            totalKb = Integer.valueOf(fields[1]);
        } catch (IOException exception) {
            return 1000000L;
        }

        return totalKb;
    }

    /**
     * Adblock is started first, then the ad SDKs unless ads are turned off for this device, then
     * the full Umeng init and the Tencent permission flag.
     */
    public void initSdks() {
        initAdblock();
        if (!DeviceUtils.isAdDisabled(appContext)) {
            initAds();
        }
        UMConfigure.init(this, getString(R.string.umeng_app_key), DeviceUtils.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "");
        // 初始化tencent
        Tencent.setIsPermissionGranted(true);
    }

    public class AdBroadCastfileReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String filePath = intent.getStringExtra("filepath");
            Intent adIntent = new Intent(context, BrowserActivity.class);
            adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adIntent.putExtra("url", "file://" + filePath);
            adIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            DeviceUtils.startActivity(context, adIntent);
        }
    }

    /**
     * A "filetype" equal to reinitRequestCode restarts the adblock engine. Any other value,
     * including the default 0 when the extra is missing, is passed on as a finished download, but
     * only while the last resumed activity is the download manager or the browser; otherwise it is
     * dropped.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String filename = intent.getStringExtra("filename");
            String filePath = intent.getStringExtra("filepath");
            int type = intent.getIntExtra("filetype", 0);
            if (type == reinitRequestCode) {
                // reinit adblock
                if (AdblockHelper.get().isInit()) AdblockHelper.deinit();
                reinitAdblock();
                return;
            } else if (currentActivity != null && (
                    currentActivity instanceof DownloadManagerActivity ||
                            currentActivity instanceof BrowserActivity)
            ) {
                DeviceUtils.handleDownloadComplete(currentActivity, filename, filePath, type);
            }
        }
    }
}
