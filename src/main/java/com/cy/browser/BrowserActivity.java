/*
 * Hosts the browser's main screen. When BrowserStrings.isCanGo is false, onCreate forwards the
 * launch URL to SplashActivity and finishes. Otherwise it builds a Controller with its
 * TabPageController and passes lifecycle, key, touch, configuration, permission and
 * activity-result calls on to it. During startup it runs rating and feedback prompts driven by
 * stored run counts, states and dates, checks the login, registers money-manager and app-event
 * callbacks, starts brand-specific push registration and waits for the ad SDK. Storage grants
 * reset storage paths, databases and config before the controller reloads. EventBus is registered
 * in onStart and unregistered in onDestroy, and its main-thread subscribers route video and notice
 * events to the controller.
 */
package com.cy.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.jzvd.Jzvd;

import com.cy.browser.ads.AdManager;
import com.cy.browser.core.controller.ActivityEventHandler;
import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.TabPageController;
import com.cy.browser.database.DatabaseCreator;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.event.ImageNoticeEvent;
import com.cy.browser.event.PlayEntry;
import com.cy.browser.event.SendMessageEvent;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.money.bean.ResponseBean;
import com.cy.browser.money.util.LogUtils;
import com.cy.browser.money.util.MoneyManager;
import com.cy.browser.push.PushMessageSender;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.task.TaskHandle;
import com.cy.browser.utils.AccountUtils;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.FileUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.view.dialog.CameraPermissionDialog;
import com.cy.browser.view.dialog.CommentDialog;
import com.cy.browser.view.dialog.FeedbackDialog;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.webViewVideo.VideoUtils;
import com.google.android.exoplayer2.util.u4286;
import com.google.android.exoplayer2.util.u575;
import com.google.gson.Gson;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.push.HmsMessaging;
import com.tormetra.publiccode.config.ConfigBuilder;
import com.tormetra.publiccode.config.ConfigHolder;
import com.tormetra.publiccode.interfaces.ResultCallback;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseFactory;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;
import com.tormetra.publiccode.util.AdStatus;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.util.AppEventManager;
import com.tormetra.publiccode.permission.ConfigPrefs;
import com.tormetra.publiccode.permission.DatabaseFactory;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.util.DownloadPaths;
import com.tormetra.publiccode.permission.PermissionConstants;
import com.tormetra.publiccode.permission.RemoteConfigApi;
import com.tormetra.publiccode.util.ReportUrlBuilder;
import com.tormetra.publiccode.view.LoadingDialog;
import com.tormetra.publiccode.widget.CacheSeekBar;
import com.popapkPlugin.loader.PluginLoader;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import lib.storage.core.config.ConfigFactory;
import lib.storage.core.config.ConfigStore;
import lib.storage.core.path.PathConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class BrowserActivity extends UmengStatisticsBaseActivity implements EasyPermissions.PermissionCallbacks, HomeFragment.HomeCallback{
    /**
     * Set in onCreate by createController. It stays null when onCreate leaves early through the
     * splash branch, which is why onDestroy checks it.
     */
    private ActivityEventHandler mainController;
    /**
     * Assigned as a side effect of createController and later read by the sticky String subscriber
     * to control the floating video player.
     */
    private TabPageController tabPageController;
    private CameraPermissionDialog tipDialog;

    private LoadingDialog loadingDialog;
    /**
     * Kept so onDestroy can remove the same listener instance that registerCallbacks added.
     */
    private MoneyManager.RefreshListener refreshListener;
    private FeedbackDialog feedbackDialog;

    private CommentDialog commentDialog;
    /**
     * Set when showCommentDialog shows the rating dialog. checkUpgradeAndFeedback runs later in
     * the same onCreate, so this stops the feedback dialog from stacking on top of it.
     */
    private boolean hasShownFeedback = false;

    private String TAG="BrowserActivity";

    /**
     * Check version upgrade and update relevant state.
     */
    private void checkVersionUpgrade() {
        int storedVersion = PreferenceHelper.getVersionCode(this);
        int currentVersion = getVersionCode();
        // A stored code of 0 never counts as an upgrade. For example, stored 12 and current 13
        // gives true, while stored 0 and current 13 gives false.
        boolean isUpgrade = storedVersion != 0 && currentVersion > storedVersion;

        int commentState = PreferenceStore.getInstance().getMarketCommentState();
        // An upgrade moves any non-zero comment state to 2. That blocks checkUpgradeAndFeedback,
        // which needs a state below 2, unless the reset below runs too.
        if (isUpgrade && commentState != 0) {
            PreferenceStore.getInstance().setMarketCommentState(2);
        }

        // Only when the last feedback date is more than 30 days old does an upgrade store the new
        // version, reset the new-run counter and set state 1. Otherwise the stored version is not
        // updated here.
        if (!isCommentDateOld()) {
            return;
        }

        if (isUpgrade) {
            PreferenceHelper.setVersionCode(this, currentVersion);
            PreferenceStore.getInstance().resetNewRunNumber();
            PreferenceStore.getInstance().setMarketCommentState(1);
        }
    }

    /**
     * Determine whether the usage status needs to be refreshed.
     */
    private boolean shouldRefreshUsage() {
        int commentState = PreferenceStore.getInstance().getMarketCommentState();
        long runNumber = PreferenceStore.getInstance().getNewRunNumber();
        int installedVersion = getVersionCode();

        // On the first new run, the installed version is saved, so checkVersionUpgrade compares
        // later launches against it.
        if (runNumber == 1) {
            PreferenceHelper.setVersionCode(this, installedVersion);
        }

        long runCount = PreferenceStore.getInstance().getRunNumber();
        // True only on new run 1 with a non-zero comment state and more than 4 total runs. For
        // example, new run 1, state 2 and total runs 5 gives true, and updateUsageStatus then sets
        // state 1.
        return runNumber == 1 && commentState != 0 && runCount > 4;
    }

    /**
     * Return local version code.
     */
    private int getVersionCode() {
        String packageName = getPackageName();
        int versionCode = 0;
        try {
            // If the package lookup throws, the method returns 0. A current version of 0 is never
            // greater than a positive stored code, so no upgrade is seen.
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Falls back to the home flow when the login request fails.
     */
    private void onLoginError(String message) {
        // The message is ignored. A failed request ends in the same onLoginChecked as a success,
        // so callbacks are still registered.
        onLoginChecked();
    }


    /**
     * Register callbacks for money manager and app event listener.
     */
    private void registerCallbacks() {
        // Every refresh event calls onAccountChanged, whatever its type.
        MoneyManager.getInstance().addRefreshListener(refreshListener = refresh -> {
            // Runs before the switch, so the account view refreshes for every refresh type,
            // including types without a case.
            mainController.onAccountChanged();
            switch (refresh) {
                case LOGINSUCESS:
                    break;
                case BINDSUCCESS:
                    break;
            }
        });

        AppEventManager.getInstance().setListener(new ResultCallback() {
            /**
             * Shows the loading dialog unless it is already showing.
             */
            private void showLoadingDialog() {
                // Builds a new dialog only when there is none or the old one is hidden. A second
                // -1 arriving while the dialog shows does not open another.
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    LoadingDialog.Builder loadingBuilder = new LoadingDialog.Builder(BrowserActivity.this);
                    loadingBuilder.setType(1);
                    loadingDialog = loadingBuilder.build();
                    loadingDialog.show();
                }
            }

            @Override
            public void onResult(int code) {
                switch (code) {
                    case -1:
                        BrowserApplication.clearMoneyLogin();
                        mainController.onAccountChanged();
                        // new Handler() without a Looper binds to the calling thread's looper, so
                        // this relies on onResult being called on a thread that has one, such as
                        // the main thread.
                        new Handler().postDelayed(() -> showLoadingDialog(), 500);
                        break;
                    case 1:
                        new Handler().postDelayed(() -> {
                        }, 1000);
                        break;
                }
            }
        });
    }

    /**
     * Check login status and refresh state if needed.
     */
    private void checkLogin() {
        int loginType = PreferenceHelper.getUserLoginType(this);

        // The request is made only for a logged-in user with no stored money login id and no
        // finished old-user replacement. Every path, including a failed request, ends in onLoginChecked.
        if (loginType != 0 && PreferenceHelper.getMoneyLoginLd(this).isEmpty() && !PreferenceHelper.isSetOldUserReplace(this)) {
            // Uri.encode stops characters such as & or ? inside the icon URL from splitting the
            // query string.
            String authUrl = "https://service.example/servicev3/getidentity?userid=" + AppConfig.getUserId(this) + "&iconurl=" + Uri.encode(PreferenceHelper.getUserIcon(this));
            // The reply reaches onLoginSuccess or onLoginError through method references, and both
            // end in onLoginChecked.
            HttpClient2.get(this, authUrl,
                    this::onLoginSuccess, this::onLoginError);
        } else {
            onLoginChecked();
        }
    }

    /**
     * Parses the response only to log it and read its code. A parse exception also ends in
     * onLoginChecked, so the home flow goes on whatever the reply contains.
     */
    private void onLoginSuccess(String response) {
        try {
            Gson gson = new Gson();
            ResponseBean responseBean = gson.fromJson(response, ResponseBean.class);
            LogUtils.log(TAG, "老用户调用登录接口成功str==" + response);
            if (responseBean.getCode() == 1) {
                responseBean.getPayload();
            }
            onLoginChecked();
        } catch (Exception e) {
            onLoginChecked();
            e.printStackTrace();
        }
    }

    /**
     * Determine whether the comment dialog must be shown.
     */
    private boolean needShowRatingPrompt() {
        int dialogTimes = PreferenceHelper.getDialogTimesNight(this);
        // The first two prompts have no waiting period.
        if (dialogTimes == 0 || dialogTimes == 1) {
            return true;
        }
        // The wait grows with the prompt count: 2 waits 1.54 days, 3 waits 3.54, and any other
        // count waits 7.54. For example, a count of 3 with the last prompt 4 days ago returns
        // true.
        double delayBetweenDays = 7.54;
        switch (dialogTimes) {
            case 2:
                delayBetweenDays = 1.54;
                break;
            case 3:
                delayBetweenDays = 3.54;
                break;
        }
        String lastShown = PreferenceHelper.getCommentDateNight(this);
        // A stored "0" means no date has been saved yet, so the prompt is allowed.
        if (lastShown.equals("0")) {
            return true;
        } else {
            return BrowserUtils.getDaysSince(lastShown) > delayBetweenDays;
        }
    }

    /**
     * Persist usage state when needed.
     */
    private void updateUsageStatus() {
        if (shouldRefreshUsage()) {
            PreferenceStore.getInstance().setMarketCommentState(1);
        }
    }

    /**
     * Whether the stored comment date lies more than 30 days back.
     */
    private boolean isCommentDateOld() {
        String commentDate = PreferenceHelper.getCommentDate(this);
        // A stored "0" counts as not old, so an upgrade does not restart the feedback cycle before
        // showFeedbackDialog has saved a date. For example, 31 days gives true and 30 gives false.
        if (commentDate.equals("0")) {
            return false;
        }
        long timeDiff = BrowserUtils.getDaysSinceLong(commentDate);
        return timeDiff > 30;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Published on the application first, so the reference is set even in the splash branch
        // that finishes at once.
        BrowserApplication.getInstance().browserActivity = this;
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs before the splash check, so the video cache directory is prepared even when this
        // launch goes to SplashActivity.
        initVideoCache();

        if (!BrowserStrings.isCanGo) {
            Intent splash = new Intent(BrowserActivity.this, SplashActivity.class);
            Intent launchIntent = getIntent();
            if (launchIntent != null) {
                String url = launchIntent.getStringExtra("url");
                if (TextUtils.isEmpty(url)) {
                    url = launchIntent.getDataString();
                }
                if (!TextUtils.isEmpty(url)) {
                    if (!url.contains("://")) {
                        url = "http://" + url;
                    }
                    splash.putExtra("url", url);
                }
            }
            DeviceUtils.startActivity(this, splash);
            // Returning after finish skips all setup below, so no controller, callbacks or timers
            // exist for this instance.
            finish();
            return;
        }

        PreferenceHelper.setFullFirstOpen(this, false);
        BrowserUtils.setScreenOrientation(this, PreferenceHelper.getOriStatus(this));

        // showCommentDialog runs first so its hasShownFeedback flag can block the feedback dialog.
        // updateUsageStatus runs before checkUpgradeAndFeedback so the state it sets is read
        // there.
        if (AppConfig.isPrivateStartCounts(this) && !AppConfig.isWyBlack(this)) {
            showCommentDialog();
            updateUsageStatus();
            checkUpgradeAndFeedback();
        }

        // createController also assigns tabPageController, so it must run before tabPageController is
        // used below.
        mainController = createController();

        saveScreenSize();

        Intent incomingIntent = null;
        // Only a fresh start passes the launch intent to initTabs. After recreation,
        // savedInstanceState is present and null is passed instead.
        if (savedInstanceState == null) {
            incomingIntent = getIntent();
        }
        mainController.initTabs(incomingIntent);

        PreferenceHelper.setTestNum(this, 0);
        // checkLogin ends in onLoginChecked, possibly after a network reply, and that method uses
        // mainController. It therefore has to come after createController.
        checkLogin();

        MoneyManager.getInstance().registerTask(new TaskHandle() {
            @Override
            public void refresh() {
                BrowserUtils.resetStatusBarColor(BrowserActivity.this);
            }
        });

        // The "open" event is reported only when user-action recording is enabled.
        if (AppConfig.isUserActionRecorded(this)) {
            HttpClient2.report(this, ReportUrlBuilder.buildUrl(this, "open"));
        }
        BrowserUtils.fetchAndMergeConfig(this);

        new PluginLoader(this, R.raw.keep, 1, null).load();

        tabPageController.initialize(this);
        tabPageController.attach(this);
        mainController.onCreate();

        // Push registration waits until review is marked as passed.
        if (PreferenceHelper.isReviewPassed(this)) {
            registerPushService();
        }

        if (!DeviceUtils.isAdDisabled(this)) {
            // Polls every 50 ms until the ad SDK is ready, giving up after 100 attempts.
            Timer timer = new Timer();
            // The TimerTask runs on the Timer's own thread, so the ad request is posted back with
            // runOnUiThread. Cancelling stops further ticks, so the request is made once. If
            // AdStatus.ready never becomes true, the 100th tick, about 5 seconds after the first,
            // requests the ad anyway.
            timer.schedule(new TimerTask() {
                int count = 0;

                @Override
                public void run() {
                    count++;
                    if (AdStatus.ready || count >= 100) {
                        timer.cancel();
                        runOnUiThread(() -> showAd());
                    }
                }

                private void showAd() {
                    AdManager.getInstance().requestAd(BrowserActivity.this, 1);
                }

            }, 0, 50);
        }
    }

    /**
     * Initialize cache settings and directories.
     */
    private void initVideoCache()  {

        BrowserUtils.setupDownloadConfig(this);

        // Video cache directory, falling back to the internal cache.
        String videoCacheDir;
        try {
            // getExternalCacheDir can return null when shared storage is unavailable. The
            // resulting exception sends the cache to the internal cache directory.
            videoCacheDir = getExternalCacheDir().getPath() + "/video";
        } catch (Exception e) {
            videoCacheDir = getCacheDir() + "/video";
        }
        if (CacheSeekBar.cacheRanges != null) {
            CacheSeekBar.cacheRanges.clear();
        }
        FileUtils.prepareDir(videoCacheDir);
        // A separate local is needed because videoCacheDir is assigned in both the try and the
        // catch. It is therefore not effectively final, and the anonymous class below cannot
        // capture it.
        String cachePath = videoCacheDir;
        u575.ᗶ().㨭(new u4286() {
            @Override
            public String getPath() {
                return cachePath;
            }
        });
    }

    @Override
    public boolean isVideoFullscreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate took the splash branch and finished before the controller existed.
        if (mainController != null) {
            mainController.onDestroy();
        }
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (feedbackDialog != null){
            feedbackDialog.cancel();
            feedbackDialog = null;
        }
        if (commentDialog != null){
            commentDialog.cancel();
            commentDialog = null;
        }
        AccountUtils.release();
        // Uses the instance saved in registerCallbacks, so the listener added there is the one
        // removed.
        MoneyManager.getInstance().removeRefreshListener(refreshListener);
        // In the splash path onStart never runs, so there may be no registration to undo.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DatabaseManager.getInstance().close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        try {
            // The controller sees the key first, and default handling runs only if the controller
            // returns false. An exception reports the key as consumed.
            return mainController.onKeyDown(keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // super.onNewIntent and setIntent are not called, so getIntent still returns the
            // launch intent. Only the controller sees the new one.
            mainController.onNewIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Notify the main application controller that onPause has been called
        mainController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mainController.onResume();

        boolean hasStoragePermission = BrowserUtils.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
        // A restart flag set on the application is consumed once here and triggers a reload.
        if (BrowserApplication.pendingRestart) {
            BrowserApplication.pendingRestart = false;
            mainController.reloadData();
        }
        // Runs whenever the live storage permission differs from the last recorded value, in
        // either direction, for example after a grant in system settings. The new value is stored
        // so the block runs once per change.
        if (PreferenceHelper.isManualStoragePermission(this) != hasStoragePermission) {
            BrowserUtils.loadCachedData(this);
            PreferenceHelper.setManualStoragePermission(this, hasStoragePermission);
            BrowserUtils.setupStorage(this, hasStoragePermission);
            ConfigHolder.setConfig(ConfigBuilder.build(this, true));

            BrowserUtils.migrateData(this);

            DatabaseFactory.initialize(this);

            mainController.reloadData();
        }

        try {

            // The saved orientation is applied again only when no player is fullscreen, so a
            // fullscreen video keeps its orientation.
            if (!VideoUtils.isPlayerFullscreen(this)) {
                BrowserUtils.setScreenOrientation(this, PreferenceHelper.getOriStatus(this));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // super is not called, so the framework adds no view hierarchy state of its own.
            // outState holds only what the controller writes.
            mainController.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        try {
            mainController.onWindowFocusChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressWarnings("deprecation")
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 5005, 5006 and 5007 are the storage request codes also handled in onPermissionsGranted.
        // If storage is still not granted, nothing happens. Changes to this setup should be
        // mirrored there.
        if (requestCode == 5005 ||
                requestCode == 5006 ||
                requestCode == 5007) {
            boolean hasStoragePermission = BrowserUtils.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
            if (!hasStoragePermission) {
                return;
            }
            BrowserUtils.loadCachedData(this);
            PreferenceHelper.setManualStoragePermission(this, true);
            // Under scoped storage the root is the public Downloads folder; otherwise it is the
            // top of external storage. Every app path below is built from storagePath, so it must
            // be set first.
            if (DeviceUtils.isScopedStorage(this)) {
                PathConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                BrowserStrings.storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                PathConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
                BrowserStrings.storagePath = Environment.getExternalStorageDirectory() + File.separator;
            }
            BrowserStrings.packageName = getPackageName();

            BrowserStrings.appDirPath = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;
            BrowserStrings.cacheDirPath = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;
            DownloadPaths.downloadDir = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;

            BrowserUtils.setupDownloadConfig(this);

            // The databases and config stores are rebuilt on the new paths before migrateData and
            // reloadData run.
            DatabaseCreator.create(this);
            DatabaseManager.setHelper(new DatabaseCreator(this));
            NovelDatabaseFactory.prepare(this);
            NovelDatabaseHelper.init(new NovelDatabaseFactory(this));
            ConfigFactory.prepare(this);
            ConfigStore.init(new ConfigFactory(this));
            ConfigHolder.setConfig(ConfigBuilder.build(this, true));

            BrowserUtils.migrateData(this);


            DatabaseFactory.initialize(this);

            mainController.reloadData();

            // Each code tells the controller which feature asked for storage.
            if (requestCode == 5005) {
                mainController.onLibraryStorageGranted();
            } else if (requestCode == 5006) {
                mainController.onRulesStorageGranted();
            } else if (requestCode == 5007) {
                mainController.onDownloadsStorageGranted();
            }

        } else {
            // Other codes go to the controller. Code 101 still reaches the check below as well.
            mainController.onActivityResult(requestCode, resultCode, intent);
        }

        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (intent != null) {
                if (BrowserApplication.isLoggedIn()) {
                    String identify = PreferenceHelper.getMoneyLoginLd(this) + "";

                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        try {
            mainController.onConfigurationChanged(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any permission explanation dialog still on screen is dismissed first, whatever the
        // result.
        if (PermissionConstants.getPermissionDialog() != null) {
            PermissionConstants.getPermissionDialog().dismiss();
        }
        // 5002 goes straight to the controller. Every other code goes through EasyPermissions,
        // which calls back onPermissionsGranted or onPermissionsDenied on this activity.
        if (requestCode == 5002) {
            mainController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Checks storage again, so a grant of some other permission does nothing unless storage is
        // granted too. The steps match the 5005–5007 branch of onActivityResult.
        boolean hasStoragePermission = BrowserUtils.hasPermissions(this, PermissionConstants.STORAGE_PERMISSIONS);
        if (!hasStoragePermission) {
            return;
        }
        BrowserUtils.loadCachedData(this);
        PreferenceHelper.setManualStoragePermission(this, true);
        if (DeviceUtils.isScopedStorage(this)) {
            PathConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            BrowserStrings.storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        } else {
            PathConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
            BrowserStrings.storagePath = Environment.getExternalStorageDirectory() + File.separator;
        }
        BrowserStrings.packageName = getPackageName();

        BrowserStrings.appDirPath = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;
        BrowserStrings.cacheDirPath = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;
        DownloadPaths.downloadDir = BrowserStrings.storagePath + BrowserStrings.DATANEW_NAME + File.separator;

        BrowserUtils.setupDownloadConfig(this);

        DatabaseCreator.create(this);
        DatabaseManager.setHelper(new DatabaseCreator(this));
        NovelDatabaseFactory.prepare(this);
        NovelDatabaseHelper.init(new NovelDatabaseFactory(this));
        ConfigFactory.prepare(this);
        ConfigStore.init(new ConfigFactory(this));
        ConfigHolder.setConfig(ConfigBuilder.build(this, true));

        BrowserUtils.migrateData(this);

        DatabaseFactory.initialize(this);

        mainController.reloadData();

        if (requestCode == 5005) {
            mainController.onLibraryStorageGranted();
        } else if (requestCode == 5006) {
            mainController.onRulesStorageGranted();
        } else if (requestCode == 5007) {
            mainController.onDownloadsStorageGranted();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        switch (requestCode) {
            // Code 5006 falls through: it tells the controller, then records the denial like 5000,
            // 5005 and 5007.
            case 5006:
                mainController.onRulesStorageDenied();
            case 5000:
            case 5005:
            case 5007:
                // The denial is recorded only the first time, while the flag is still false.
                if (!PreferenceHelper.isStoragePermissionState(this)){
                    PreferenceHelper.setStoragePermissionState(this,true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Because the subscription is sticky, the most recent String posted with postSticky is also
     * delivered when onStart registers this activity.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeUpLoadViewState(String message) {
        if (message != null) {
            // Any other string is ignored. Exceptions from player access are caught so a message
            // cannot crash the main thread.
            try {
                if (message.equals("remove_myvideoplayer")) {
                    tabPageController.setSuspended(false);
                    tabPageController.videoView.setVisibility(View.GONE);
                    tabPageController.videoContainer.setVisibility(View.GONE);
                } else if (message.equals("change_keepautovideoplayer")) {
                    MyJzvdStd player = tabPageController.getPlayer();
                    if (player != null) {
                        player.setLeftSuspendAutoPlaying(3);
                    }
                } else if (message.equals("change_suspendvideoplayer")) {
                    tabPageController.setSuspended(false);
                } else if (message.equals("gson_SystemUI")) {
                    Jzvd jzVideoPlayer = tabPageController.getPlayer();
                    // System UI is hidden only while the player is in fullscreen mode.
                    if (jzVideoPlayer != null && jzVideoPlayer.screen == Jzvd.SCREEN_FULLSCREEN) {
                        hideSystemUi();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            return mainController.dispatchTouchEvent(event) || super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isDownloadVideo(PlayEntry entry) {
        // Delivered on the main thread, so the controller can touch views directly.
        mainController.handleDownloadVideo(entry);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMessageEvent(SendMessageEvent event) {
        // Only the "onCkeckVideoUrlReplay" type is handled, and an event without a bundle is
        // skipped.
        switch (event.getType()) {
            case "onCkeckVideoUrlReplay":
                Bundle bundle = event.getBundle();
                if (bundle != null){
                    String videoUrl = bundle.getString("videoUrl");
                    mainController.playVideo(videoUrl);
                }
                break;
        }
    }

    /**
     * Builds the Controller and a TabPageController that receives the controller in its
     * constructor and is then set as its main view. The tabPageController field is assigned here
     * as a side effect.
     */
    private Controller createController() {
        Controller ctl = new Controller(this);
        tabPageController = new TabPageController(this, ctl);
        ctl.setMainView(tabPageController);
        return ctl;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImageNotice(ImageNoticeEvent message) {
        mainController.onImageNotice();
    }

    /**
     * Handle upgrade logic and show comment dialogs.
     */
    void checkUpgradeAndFeedback() {
        checkVersionUpgrade();

        long runCount = PreferenceStore.getInstance().getNewRunNumber();
        int commentState = PreferenceStore.getInstance().getMarketCommentState();

        // Feedback shows on new runs that are multiples of 5 below 20, while the state is below 2
        // and no rating dialog was shown in this launch. For example, run 10 with state 1 shows
        // it, but run 20, or state 3 after a button press, does not.
        if (!hasShownFeedback && commentState < 2 && runCount % 5 == 0 && runCount < 20) {
            showFeedbackDialog();
        }
    }

    private void showFeedbackDialog() {
        // This date feeds isCommentDateOld. Once it is more than 30 days old, an upgrade restarts the
        // feedback cycle.
        PreferenceHelper.setCommentDate(this, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        feedbackDialog = new FeedbackDialog(this, new FeedbackDialog.Callback() {
            @Override
            public void onFeedback() {
                PreferenceStore.getInstance().setMarketCommentState(3);
                Intent feedback = new Intent(BrowserActivity.this, FeedBackActivity.class);
                startActivity(feedback);
            }

            @Override
            public void onRate() {
                PreferenceStore.getInstance().setMarketCommentState(3);
                try {
                    // If no app handles the market URI, startActivity throws and the catch below
                    // absorbs it.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                    RemoteConfigApi.reportPackageStatus(BrowserActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, R.style.dialog1);
        feedbackDialog.setMessage("365度打滚求好评，我们会不断进步的，如果您对此版本有任何意见，可以吐槽我们~~");
        feedbackDialog.setFeedbackText("我要吐槽");
        feedbackDialog.setRateText("马上去评分");
        // Not cancelable, so back presses and taps outside do not dismiss it.
        feedbackDialog.setCancelable(false);
        feedbackDialog.show();
        feedbackDialog.refreshContent();
        feedbackDialog.markShown();
    }

    public void hideSystemUi() {
        try {
            int version = Build.VERSION.SDK_INT;
            // Nothing is set at Honeycomb or below. Before KitKat the immersive sticky flag does
            // not exist, so only navigation and fullscreen flags are set. From KitKat on, sticky
            // immersion brings the bars back briefly on a swipe and then hides them again.
            if (version > Build.VERSION_CODES.HONEYCOMB && version < Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (version >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void saveScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The size is measured at onCreate, so width and height follow the orientation the
        // activity had at that point.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        PreferenceHelper.setSysWidth(BrowserActivity.this, screenWidth);
        PreferenceHelper.setSysHeight(BrowserActivity.this, screenHeight);
    }

    /**
     * Register vendor specific push services based on device brand.
     */
    private void registerPushService() {
        // The brand checks are exclusive and run in order, so at most one vendor SDK is
        // registered. Other brands register none.
        if (BrowserStrings.isHuawei()) {
            HmsMessaging.getInstance(this).setAutoInitEnabled(true);
        } else if (BrowserStrings.isXiaomi()) {
            MiPushClient.registerPush(this, getString(R.string.xiaomi_app_id), getString(R.string.xiaomi_app_key));
        } else if (BrowserStrings.isVivo()) {
            try {
                // vivo push is set up only where the SDK reports support. Exceptions are caught so
                // startup continues.
                if (PushClient.getInstance(this).isSupport()) {
                    PushClient.getInstance(this).initialize();
                    PushClient.getInstance(this).turnOnPush(code -> onPushTurnedOn(code));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (BrowserStrings.isOppo()) {
            try {
                if (HeytapPushManager.isSupportPush(this)) {
                    // Registration runs only where Heytap push is supported. Only onRegister acts,
                    // passing the registration id to PushMessageSender; the other callbacks do
                    // nothing.
                    HeytapPushManager.register(this, getString(R.string.oppo_app_key), getString(R.string.oppo_app_secret), new ICallBackResultService() {
                        @Override
                        public void onRegister(int code, String regId) {
                            String pkg = ConfigPrefs.getPushCity(BrowserApplication.appContext);
                            PushMessageSender.send(pkg, regId, 4);
                        }

                        @Override
                        public void onUnRegister(int code) {
                        }

                        @Override
                        public void onSetPushTime(int code, String s) {
                        }

                        @Override
                        public void onGetPushStatus(int code, int status) {
                        }

                        @Override
                        public void onGetNotificationStatus(int code, int status) {
                        }

                        @Override
                        public void onError(int errCode, String s) {
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handle the vivo push opening result.
     */
    private void onPushTurnedOn(int state) {
        if (state == 0) {
            String regId = " regId= " + PushClient.getInstance(this).getRegId();
        }
    }

    /**
     * Shows the rating dialog when the night run count and the prompt interval allow it.
     */
    private void showCommentDialog() {
        int runNumNight = PreferenceHelper.getRunNumNight(this);
        // A stored comment flag stops the rating prompt entirely. onNoComment sets the flag to
        // false.
        if (PreferenceHelper.hasComment(this)) {
            return;
        }
        boolean needShow = needShowRatingPrompt();

        // Shown only when the night run count is 2 and needShowRatingPrompt allows it. Before the
        // dialog opens, the date, a run count of 1000 and the raised prompt count are saved, so
        // the next needShowRatingPrompt check sees them.
        if (runNumNight == 2 && needShow) {
            hasShownFeedback = true;
            PreferenceHelper.setCommentDateNight(this, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            PreferenceHelper.setRunNumNight(this, 1000);
            PreferenceHelper.increaseDialogTimesNight(this);

            commentDialog = new CommentDialog(this, new CommentDialog.Callback() {
                @Override
                public void onNoComment() {
                    BrowserUtils.showGlobalMessage("no_comment");
                    PreferenceHelper.setHasComment(BrowserActivity.this,false);
                }

                @Override
                public void onComment() {
                    PreferenceHelper.setHasComment(BrowserActivity.this,true);
                    try {
                        BrowserUtils.showGlobalMessage("comment");
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goToMarket);
                        RemoteConfigApi.reportPackageStatus(BrowserActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, R.style.dialog1);
            commentDialog.setMessage("给五星10分好评，解锁" + BrowserUtils.getAppName(this) + "全部VIP功能");
            commentDialog.setNoCommentText("不评以后花钱买");
            commentDialog.setCommentText("去评分免费解锁");
            // Not cancelable, so back presses and outside taps do not dismiss it.
            commentDialog.setCancelable(false);
            commentDialog.show();
        }
    }



    /**
     * Marks the old-user replacement as done and registers the refresh callbacks.
     */
    private void onLoginChecked() {
        // Every login path ends here, so the money and app-event listeners are registered only
        // after the login check finishes, possibly after a network round trip.
        PreferenceHelper.setOldUserReplace(this, true);

        registerCallbacks();

        mainController.onAccountChanged();
    }

    @Override
    public void onHeaderChanged(int action, String type) {
        // Implements HomeFragment.HomeCallback; header actions go straight to the controller as
        // page events.
        mainController.onPageEvent(action,type);
    }


}
