/*
 * Connects the browser activity to its tabs, its UI, the download service and several background
 * jobs. The activity builds the controller, calls setMainView, and then passes lifecycle, key,
 * intent, permission and activity-result events to it. Most UI requests go on to the BrowserUi in
 * mainView, and page requests go to the current Tab held by TabManager. Downloads run through a
 * DownloadService binder that arrives asynchronously and a DownloadDao, and three broadcast
 * receivers pause or resume them when the network or storage changes. Home sites, weather and
 * ad-block data load here; background threads report back through mainHandler message codes, and
 * home fragments are found by the tag "home" plus the owning tab's hashCode.
 */
package com.cy.browser.core.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.R;
import com.cy.browser.SetDefaultActivity;
import com.cy.browser.SettingActivity;
import com.cy.browser.action.ActionItem;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.FavoriteEntity;
import com.cy.browser.entity.PageInfo;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.event.PlayEntry;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.ads.AdManager;
import com.cy.browser.money.util.RewardManager;
import com.cy.browser.plugin.PluginRegistry;
import com.cy.browser.share.ShareHelper;
import com.cy.browser.share.WebViewSupplier;
import com.cy.browser.share.WebViewFactory;
import com.cy.browser.reader.ReaderCallback;
import com.cy.browser.utils.AbiUtils;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.CacheUtils;
import com.cy.browser.utils.DownloadHelper;
import com.cy.browser.utils.FileUtils;
import com.cy.browser.utils.HttpUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.utils.ServiceUtils;
import com.cy.browser.utils.StorageUtils;
import com.cy.browser.utils.UriUtils;
import com.cy.browser.view.BottomMoreMenuBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.dialog.FeedbackDialog;
import com.cy.browser.view.mainlable.activity.LableActivity;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.cy.browser.yuedu.page.PageView;
import com.cy.browser.yuedu.service.ReadAloudService;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.interfaces.WebCallback;
import com.tormetra.publiccode.interfaces.WebFindListener;
import com.tormetra.publiccode.network.http.client.HttpClient;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.NovelTranscoder;
import com.tormetra.publiccode.noveltranscode.ReaderState;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.ConfigPrefs;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.utils.PathConstants;
import com.tormetra.publiccode.permission.PermissionConstants;
import com.tormetra.publiccode.utils.UrlBuilder;
import com.tormetra.publiccode.utils.ZipUtils;
import com.tormetra.publiccode.view.CustomDialog;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;
import com.umeng.socialize.UMShareAPI;

import downloads.data.local.db.DownloadDao;
import downloads.data.local.db.DownloadDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nativelib.io.file.util.LibraryCopier;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements every callback interface that the tabs, reader, web views and permission library use.
 * The constructor passes this same instance to TabManager, WebViewFactory, PluginRegistry and
 * RewardManager.
 */
public class Controller implements BrowserDelegate, BrowserHost, WebCallback, ActivityEventHandler, ReaderCallback, EasyPermissions.PermissionCallbacks {
   /**
    * The owning activity, never reassigned. It is the context for dialogs, preferences, services
    * and receivers, so the controller must not outlive it.
    */
   private Activity activity;
   /**
    * Null until setMainView is called. The posted theme runnable, badge updates and dialogs all
    * reach mainView, so setMainView must run before any of them.
    */
   private BrowserUi mainView;
   /**
    * Binding is asynchronous: downloadBinder stays null until onServiceConnected runs, and only
    * then are stored downloads resumed. startDownload reuses this connection when it rebinds, and
    * onDestroy unbinds it.
    */
   protected ServiceConnection downloadConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder) {
         try {
            // If the binder has another type, the cast fails, the exception is only printed, and
            // downloadBinder keeps its previous value.
            Controller.this.downloadBinder = (DownloadService.DownloadBinder)binder;
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Resuming here rather than in the constructor means the manager exists before
         // enqueueDownload calls it.
         Controller.this.resumeDownloads();
      }

      // Nothing is reset on disconnect; downloadBinder keeps the last binder it received.
      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
   };
   private DownloadService.DownloadBinder downloadBinder;
   /**
    * Set by the down_app broadcast so the download dialog lets through a file whose name matches
    * an existing record. It is cleared whenever the duplicate notice is shown.
    */
   private boolean autoDownload = false;
   private NetworkReceiver networkReceiver;
   private StorageReceiver storageReceiver;
   /**
    * Guard flag for downloadApk; it is set and cleared within the same synchronous call.
    */
   private boolean isDownloadingApk = false;
   /**
    * pageDialog is the APK install sheet and is nulled by either of its buttons. menuDialog is the
    * search engine picker. downloadDialog is the download sheet, and isDialogShowing reads its
    * visibility.
    */
   private CustomDialog pageDialog;
   private CustomDialog menuDialog;
   private CustomDialog downloadDialog;
   /**
    * May be null when DatabaseManager has no database; each use either checks for null or rebuilds
    * the DAO first.
    */
   private BrowserDao historyDb;
   /**
    * Copy of the current tab's web view, read again in onPause, onResume and onDestroy before it
    * is used.
    */
   private BrowserWebView webView;
   /**
    * siteId, siteImg, siteUrl, siteKey and siteTitle are scratch fields that buildSiteList
    * overwrites for each entry, so afterwards they hold the last site parsed.
    */
   private int siteId;
   private String siteImg;
   /**
    * Set by showDownloadDialog when a stored download already has the same file name; the dialog's
    * buttons read it.
    */
   private boolean fileExists;
   private String siteUrl;
   /**
    * Height in pixels of the last download sheet: 213dp on Wi-Fi, 278dp otherwise.
    */
   private int dialogHeight;
   /**
    * Last PageView created by showPageView; getPageView returns it when the reader web view has no
    * child.
    */
   private PageView pageView;
   /**
    * When true, addSitesToHome refreshes the current home header once and then clears the flag.
    */
   private boolean needRefreshHome;
   private String siteKey;
   /**
    * The same numbers appear as literals in mainHandler, onRequestPermissionsResult and
    * onActivityResult. Changing a value here means changing those literals too.
    */
   private final int requestPermissionCode = 5002;
   private final int msgNewLifeform = 5003;
   private final int msgShowFeedback = 5004;
   private final int msgLoadRules = 5005;
   /**
    * Replaced by each parseWeatherJson call; null until the first successful parse, and
    * getWeatherInfo returns it as it is.
    */
   private WeatherInfo weatherInfo;

   /**
    * Order matters here. The DAOs exist before DownloadHelper and the tabs use them, TabManager is
    * built before the WebViewFactory that takes it, and the service bind starts before any
    * download call, though the binder arrives later.
    */
   public Controller(Activity activity) {
      this.activity = activity;
      // Either database may be null, which leaves its DAO null; DownloadHelper then receives null.
      SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
      SQLiteDatabase downloadDatabase = DownloadDbHelper.getInstance(this.activity).getDatabase();
      if(database != null) {
         this.historyDb = new BrowserDao(database, BrowserApplication.getInstance());
      }

      if(downloadDatabase != null) {
         this.downloadDb = new DownloadDao(downloadDatabase, BrowserApplication.getInstance());
      }

      DownloadHelper.setDownloadDao(this.downloadDb);
      this.tabManager = new TabManager(this);
      this.webViewSupplier = new WebViewFactory(activity, this, this.tabManager);
      PluginRegistry.register(this, this.activity);
      // BIND_AUTO_CREATE creates the service when needed; the binder reaches downloadConnection
      // later, on the main thread.
      this.activity.bindService(new Intent(BrowserApplication.getInstance(), DownloadService.class), this.downloadConnection, Context.BIND_AUTO_CREATE);
      this.registerReceivers(this.activity);
      // Posting through the decor view delays the theme refresh until the activity's views are
      // attached, by which time setMainView must have run. mainHandler is declared near the end of
      // the class, but it is already set, because field initializers run before the constructor
      // body.
      this.activity.getWindow().getDecorView().post(new Runnable() {
         @Override
         public void run() {
            Controller.this.mainHandler.post(Controller.this.refreshRunnable);
         }
      });
      RewardManager.getInstance().register(this);
      // Home sites, weather and layout sizes are prepared now so the first home page can read them
      // through getEntries and getWeatherInfo.
      this.loadHomeSites();
      this.loadWeather();
      this.computeLayoutSizes();
      NovelTranscoder.init(this.activity);
   }

   /**
    * Shows a full-width, bottom-aligned sheet for an APK already on disk, with the icon and label
    * read from the archive. The sheet can't be cancelled, so only its two buttons close it, and
    * both set pageDialog to null afterwards.
    */
   private void showApkInstallDialog(final File apkFile) {
      this.pageDialog = new CustomDialog(this.activity, R.style.MyDialogStyle);
      this.pageDialog.setCancelable(false);
      this.pageDialog.show();
      Window window = this.pageDialog.getWindow();
      Display display = this.activity.getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = display.getWidth();
      window.setAttributes(params);
      window.setGravity(Gravity.BOTTOM);
      window.setContentView(R.layout.view_commondialog);
      Drawable icon = FileUtils.getApkIcon(this.activity, apkFile.getPath());
      String name = FileUtils.getApkLabel(this.activity, apkFile.getPath());
      TextView tv_title = (TextView)window.findViewById(R.id.common_title);
      ImageView iv_icon = (ImageView)window.findViewById(R.id.common_icon);
      if(icon != null) {
         iv_icon.setImageDrawable(icon);
      }

      if(name != null) {
         tv_title.setText(name);
      }

      // The view held in bt_ensure is the cancel button; it only closes the sheet.
      View bt_ensure = window.findViewById(R.id.common_cancel);
      bt_ensure.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            pageDialog.dismiss();
            pageDialog = null;
         }
      });
      View bt_install = window.findViewById(R.id.common_install);
      // Installation is handed to FileUtils; the sheet closes whether or not the installer starts.
      bt_install.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FileUtils.installApk(activity, apkFile);
            pageDialog.dismiss();
            pageDialog = null;
         }
      });
      // In night mode a translucent dark layer is added over the whole decor view instead of
      // restyling the layout. The mode comes from the browser_model preference that setNightMode
      // writes.
      RelativeLayout mask_layout = new RelativeLayout(this.activity);
      mask_layout.setBackgroundColor(Color.parseColor("#B3141416"));
      RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      ViewGroup contentView = (ViewGroup)window.getDecorView();
      String model = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("browser_model", "day");
      if(model.equals("night")) {
         contentView.addView(mask_layout, maskParams);
      }

   }

   /**
    * Replaces siteList with the given sites plus a trailing add tile whose URL carries their ids.
    * Example: site ids 260, 0 and 588 give "260,588,", trimmed to "260,588", and the URL domain +
    * "/site.aspx?siteid=260,588"; id 0 is left out.
    */
   private void addSitesToHome(ArrayList<FavoriteEntity> sites) {
      this.siteList.clear();
      this.siteList.addAll(sites);
      String ids = "";

      for(int i = 0; i < sites.size(); ++i) {
         String siteId = "" + sites.get(i).getSiteId();
         if(!siteId.equals("0")) {
            ids = ids + siteId + ",";
         }
      }

      // The trailing comma is removed only when at least one id was added, so an empty or all-zero
      // list ends the URL with siteid= and nothing after it.
      if(!ids.equals("")) {
         ids = ids.substring(0, ids.length() - 1);
      }

      String url = PreferenceStore.getInstance().getValidDomain() + "/site.aspx?siteid=" + ids;
      FavoriteEntity entity = new FavoriteEntity();
      // 添加 means Add, and the icon name addweburl marks this tile. saveHistory skips site.aspx
      // pages, so opening this tile leaves no history entry.
      entity.setName("添加");
      entity.setUrl(url);
      entity.setIconUrl("addweburl");
      this.siteList.add(entity);
      if(this.needRefreshHome) {
         // Home fragments are tagged "home" plus their tab's hashCode. updateHeader(-1) runs only
         // while needRefreshHome is set, and the flag is cleared so it runs once.
         HomeFragment fragment = (HomeFragment)((FragmentActivity)this.activity).getSupportFragmentManager().findFragmentByTag("home" + this.getCurrentTab().hashCode());
         if(fragment != null) {
            fragment.updateHeader(-1);
         }

         this.needRefreshHome = false;
      }

   }

   /**
    * Starts a download through the bound service's manager, starts the service when it isn't
    * running, and sets the download notice. Any exception, including a null downloadBinder before
    * the service connects, ends in the retry toast instead of propagating.
    */
   private void startDownload(final DownloadEntity download) {
      try {
         if(this.activity == null) {
            Toast.makeText(this.activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            return;
         }

         this.mainView.showMenu();
         Boolean isNetConnected = BrowserUtils.isNetworkConnected(this.activity);
         if(isNetConnected != null) {
            // Code in this file treats TRUE as Wi-Fi and FALSE as another connection, so
            // connectType becomes 0 on Wi-Fi and 1 otherwise. When the state is null, the entity
            // keeps its value.
            download.connectType = isNetConnected.booleanValue()?0:1;
         }

         this.downloadBinder.getManager().start(download, this.activity);
         // If the service has stopped, it is bound again and started. From Android O it must be
         // started with startForegroundService, which requires the service to call startForeground
         // soon after.
         if(!ServiceUtils.isServiceRunning(this.activity.getApplicationContext(), DownloadService.class.getName())) {
            Intent intent = new Intent(this.activity.getApplicationContext(), DownloadService.class);
            this.activity.bindService(intent, this.downloadConnection, Context.BIND_AUTO_CREATE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               this.activity.startForegroundService(intent);
            } else {
               this.activity.startService(intent);
            }
         }

         // Downloads of type 2 don't set the notice flag or touch the menu badge.
         if(download.downloadType != 2) {
            PreferenceHelper.setShowDownloadNotice(this.activity, true);
            this.mainView.updateMenuBadge();
         }
      } catch (Exception e) {
         if(this.activity != null) {
            Toast.makeText(this.activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
         }
      }

   }

   /**
    * Builds sites from five parallel JSON arrays kept by PreferenceStore and matches them by
    * index, so entry i uses titles[i], urls[i], imgs[i], keys[i] and siteIds[i]. Returns an empty
    * list when any of the first four arrays is missing.
    */
   private ArrayList<FavoriteEntity> buildSiteList() {
      ArrayList<FavoriteEntity> sites = new ArrayList<>();
      JSONArray titles = PreferenceStore.getInstance().getTitles();
      JSONArray urls = PreferenceStore.getInstance().getUrls();
      JSONArray imgs = PreferenceStore.getInstance().getImgs();
      JSONArray keys = PreferenceStore.getInstance().getKeys();
      JSONArray siteIds = PreferenceStore.getInstance().getSiteIds();
      if(titles != null && urls != null && imgs != null && keys != null) {
         // The title array sets the length. An entry whose value is missing or isn't a string
         // throws and is skipped, so the result can be shorter than the arrays while order still
         // records the original index.
         for(int i = 0; i < titles.length(); ++i) {
            FavoriteEntity entity = new FavoriteEntity();
            entity.setOrder(i);

            try {
               this.siteUrl = (String)urls.get(i);
               this.siteTitle = (String)titles.get(i);
               this.siteImg = (String)imgs.get(i);
               this.siteKey = (String)keys.get(i);
               this.siteId = siteIds.getInt(i);
            } catch (JSONException | ClassCastException e) {
               e.printStackTrace();
               continue;
            }

            entity.setUrl(this.siteUrl);
            // truncateText can return null, in which case the untrimmed title is used.
            entity.setName(BrowserUtils.truncateText(this.siteTitle) == null?this.siteTitle:BrowserUtils.truncateText(this.siteTitle));
            entity.setIconUrl(this.siteImg);
            entity.setKey(this.siteKey);
            // Both index and siteId take the site id.
            entity.setIndex(this.siteId);
            entity.setSiteId(this.siteId);
            sites.add(entity);
         }
      }

      return sites;
   }

   /**
    * Loads without extra headers and, unlike loadUrl(Tab, String, Map), doesn't tell the UI about
    * a tab switch.
    */
   private void loadUrlInTab(Tab tab, String url) {
      tab.loadUrl(url, null);
   }

   /**
    * Hands a video task to the media cache singleton and then refreshes the badge. When the
    * singleton's first call returns an empty string, the download directory is set up first.
    * Exceptions are only printed, and the badge then stays as it was.
    */
   private void startVideoTask(final VideoTaskItem item, Boolean isNetworkConnect) {
      try {
         if(TextUtils.isEmpty(com.media.cache.u1911.u14ab_2.う().Ӝ())) {
            StorageUtils.ensureDownloadDir(null);
         }

         com.media.cache.u1911.u14ab_2.う().Ԍ(item);
         this.mainView.updateMenuBadge();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Runs as the weather request's callback. Only a response containing "status":"success" is
    * parsed and cached, with an expiry ten minutes (600000 ms) ahead that loadWeather compares
    * with the clock. Example: after a success at 12:00:00, any loadWeather call before 12:10:00
    * reuses weather_json.
    */
   private void handleWeatherResponse(String cacheKey, boolean useBase, String json) {
      try {
         String weatherJson = BrowserUtils.appendCurrentArea(json, cacheKey);
         if(weatherJson.contains("\"status\":\"success\"")) {
            this.parseWeatherJson(weatherJson);
            long currentTime = System.currentTimeMillis();
            PreferenceHelper.setString(this.activity, "weather_json", weatherJson);
            PreferenceHelper.setWeatherTime(this.activity, currentTime + 600000L);
         }

         // With useBase, meaning no city was chosen, the response is also stored as the current
         // city, even when it wasn't successful.
         if(useBase) {
            PreferenceHelper.setCurrentCity(this.activity, weatherJson);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Second stage of the location fallback: a non-empty answer is stored as the current city, and
    * an empty one moves on to loadAppSettings.
    */
   private void handleIpCity(String result) {
      if(TextUtils.isEmpty(result)) {
         this.loadAppSettings();
      } else {
         PreferenceHelper.setCurrentCity(this.activity, result);
      }

   }

   /**
    * Called once the download service connects. It records lastStartTime, which makes
    * NetworkReceiver ignore connectivity broadcasts for the next 3 seconds, then restarts stored
    * downloads that the user didn't pause.
    */
   private void resumeDownloads() {
      if(this.downloadDb != null) {
         BrowserStrings.lastStartTime = System.currentTimeMillis();
         Boolean isNetConnected = BrowserUtils.isNetworkConnected(this.activity);

         // File downloads with ifPause 0 restart only on Wi-Fi (TRUE); on other or unknown
         // networks they stay stored.
         for(DownloadEntity downloadVideo : this.downloadDb.getDownloads(3)) {
            if(downloadVideo.ifPause == 0 && isNetConnected != null && isNetConnected.booleanValue()) {
               this.enqueueDownload(downloadVideo, isNetConnected, 0);
            }
         }

         // Unpaused video tasks start on Wi-Fi. On another connection they are set to state 7 and
         // saved, and when the network state is null they are left alone.
         for(VideoTaskItem downloadVideo1 : this.downloadDb.getVideoTasks()) {
            if(downloadVideo1.getIfPause() == 0) {
               if(isNetConnected != null && isNetConnected.booleanValue()) {
                  this.startVideoTask(downloadVideo1, isNetConnected);
               } else if(isNetConnected != null) {
                  downloadVideo1.setTaskState(7);
                  this.downloadDb.updateVideoTask(downloadVideo1);
               }
            }
         }

      }
   }

   /**
    * Last stage of the location fallback. saveSettings stores a non-empty response as the current
    * city, and a failure here ends the chain.
    */
   private void loadAppSettings() {
      String url = PreferenceStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=1919";
      HttpClient.get(this.activity, url, (result) -> {
         this.saveSettings(result);
      });
   }

   /**
    * First-stage result: a non-empty answer stores the city, and an empty one falls back to
    * fetchCityJson.
    */
   private void handleIpInfo(String result) {
      if(TextUtils.isEmpty(result)) {
         this.fetchCityJson();
      } else {
         PreferenceHelper.setCurrentCity(this.activity, result);
      }

   }

   /**
    * Runs on the thread that updateAdblockRules starts and blocks it. It makes up to three
    * attempts to fetch a rules zip, unzip it into abpPath, delete the zip and record the update
    * time. Attempts are 3 seconds apart, so a lasting failure costs about 6 seconds of sleep plus
    * three requests before one error ping is sent.
    */
   private void downloadAdblockRules(String abpPath, Context context) {
      if(this.activity != null) {
         boolean exist = false;
         int count = 0;

         while(!exist && count < 3) {
            String abpUrl = "https://" + "abp.example" + "/abprules.zip";
            String zipPath = abpPath + "/abprules.zip";
            File zipFile = new File(zipPath);
            // A zip left by an earlier failed attempt is deleted so the stream writes a fresh
            // file.
            if(zipFile.exists()) {
               zipFile.delete();
            }

            try {
               // try-with-resources closes both streams before unzipping, so the zip is completely
               // written when ZipUtils reads it.
               try(InputStream is = HttpClient2.resolve(abpUrl).url().openConnection().getInputStream();
                   OutputStream os = new FileOutputStream(zipPath)) {
                  byte[] buf = new byte[1024];
                  int ch;
                  while((ch = is.read(buf)) != -1) {
                     os.write(buf, 0, ch);
                  }
               }

               ZipUtils.unzip(zipFile, abpPath + "/", null);
               ZipUtils.delete(zipFile);
               ConfigPrefs.setAdblockTime(context);
               exist = true;
               // Success posts message 5005 after 300 ms, which broadcasts MY_NEW_LIFEFORM, and
               // 5004 after 1300 ms, which reloads ad blocking in the current tab. The handler
               // runs both on the main thread.
               this.mainHandler.sendEmptyMessageDelayed(5005, 300L);
               this.mainHandler.sendEmptyMessageDelayed(5004, 1300L);
            } catch (Exception e) {
               e.printStackTrace();
               // The counter increases only on failure. The third failure sends the exception
               // message as an encoded errormessage parameter and ends the loop without sleeping.
               if(++count >= 3) {
                  try {
                     String statUrl = UrlBuilder.buildStatUrl(context, "inifiledownloaderror");
                     statUrl = statUrl + "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8");
                     HttpClient.ping(context, statUrl);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }
               } else {
                  try {
                     Thread.sleep(3000L);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }
               }
            }
         }

      }
   }

   /**
    * Registers the three receivers that onDestroy later unregisters. Any exception during
    * registration is swallowed, and the receivers after the failing step stay unregistered.
    */
   private void registerReceivers(Context context) {
      try {
         String packageName = context.getPackageName();
         IntentFilter filter = new IntentFilter();
         filter.addAction("com.popapkPlugin.down_app");
         filter.addAction("com.popapk.update");
         filter.addCategory("android.intent.category.DEFAULT");
         filter.addAction("collection_safe");
         filter.addAction("download_file_redownload_fast");
         filter.addAction("com.tormetra.label.refresh");
         filter.addAction(packageName + ".quitFull");
         filter.addAction(packageName + ".HideTitlBar");
         // From Android 13 (TIRAMISU) the exported flag can be passed; RECEIVER_NOT_EXPORTED keeps
         // other apps from delivering these actions to actionReceiver.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this.actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
         } else {
            context.registerReceiver(this.actionReceiver, filter);
         }
         // NetworkReceiver acts only on the connectivity action; the two Wi-Fi state actions are
         // delivered but ignored there.
         IntentFilter networkFilter = new IntentFilter();
         networkFilter.addAction("android.net.wifi.STATE_CHANGE");
         networkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
         networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
         this.networkReceiver = new NetworkReceiver();
         context.registerReceiver(this.networkReceiver, networkFilter);
         IntentFilter storageFilter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
         storageFilter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
         storageFilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
         storageFilter.addAction("android.intent.action.MEDIA_REMOVED");
         storageFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
         storageFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
         // Media broadcasts carry a file: data URI, so without this scheme the filter would match
         // none of them.
         storageFilter.addDataScheme("file");
         this.storageReceiver = new StorageReceiver();
         context.registerReceiver(this.storageReceiver, storageFilter);
      } catch (Exception e) {
      }

   }

   /**
    * First stage of a three-step fallback for the current city: this lookup, then fetchCityJson,
    * then loadAppSettings. An error or empty answer at any stage moves on to the next one, and the
    * first non-empty answer is stored with setCurrentCity.
    */
   private void fetchIpLocation() {
      HttpClient.request(this.activity, "http://ip.ws.126.net/ipquery", (address) -> {
         this.handleIpInfo(address);
      }, (errorMsg) -> {
         this.onIpLookupError(errorMsg);
      });
   }

   /**
    * Creates the first tabs when none exists (current index -1), restoring the URLs saved by
    * saveTabsState if that is allowed, and then loads any URL carried by the launch intent.
    */
   private void handleLaunchIntent(Intent intent) {
      if(this.tabManager.getCurrentIndex() == -1) {
         // Restore needs testNum 0, which closeAllTabs sets to 1, and the restore-web-view
         // preference.
         if(PreferenceHelper.getTestNum(this.activity) == 0 && PreferenceHelper.isCanRestoreWebView(this.activity)) {
            String storedUrls = PreferenceHelper.getWebUrls(this.activity);
            // saveTabsState writes each URL with a leading '^', so dropping the first character
            // before splitting leaves one entry per tab. Example: "^a^b" becomes "a^b" and splits
            // into [a, b].
            storedUrls = storedUrls.substring(1);
            String[] restoredUrls = storedUrls.split("\\^");
            // A cleared restore flag, or an entry count that differs from the saved tab count,
            // discards the snapshot and opens one fresh tab.
            if(!PreferenceHelper.isCanRestore(this.activity) || restoredUrls.length != PreferenceHelper.getTabCount(this.activity)) {
               this.createTab();
               PreferenceHelper.setCurrentPosition(this.activity, 0);
               PreferenceHelper.setTabCount(this.activity, 1);
            } else {
               for(int i = 0; i < restoredUrls.length; ++i) {
                  String entry = restoredUrls[i];
                  if(PreferenceHelper.getCurrentPosition(this.activity) == i) {
                     PreferenceHelper.setCurrentPosition(this.activity, i);
                     Tab tab = this.createTab();
                     if(entry != null && !entry.equals("null") && !entry.equals("") && !entry.startsWith("file://")) {
                        tab.loadUrl(entry);
                     }
                  } else if(entry != null && !entry.equals("null") && !entry.equals("")) {
                     this.openTab(entry);
                  }
               }

               PreferenceHelper.setTabCount(this.activity, restoredUrls.length);
            }
         } else {
            this.createTab();
            PreferenceHelper.setCurrentPosition(this.activity, 0);
            PreferenceHelper.setTabCount(this.activity, 1);
         }

         // The history DAO is rebuilt in case the database became available after construction.
         DatabaseManager dbManager = DatabaseManager.getInstance();
         SQLiteDatabase db = dbManager.getDatabase();
         if(db != null) {
            this.historyDb = new BrowserDao(db, BrowserApplication.getInstance());
         }

         if(intent != null) {
            String url = intent.getStringExtra("url");
            // An explicit url extra takes precedence over the intent's data URI, and it is
            // reported as a push-news open before loading.
            if(url != null) {
               this.reportPushNews(url);
               this.tabManager.getCurrentTab().loadUrl(url, null);
            } else {
               String dataUrl = intent.getDataString();
               if(dataUrl != null) {
                  this.tabManager.getCurrentTab().loadUrl(dataUrl, null);
               }
            }
         }
      }

      // The restore snapshot is used at most once per launch; saveTabsState sets the flag again.
      PreferenceHelper.setCanRestore(this.activity, false);
      // The search button shows 百度 when the default search URL contains baidu.com, and otherwise
      // 必应 or 搜狗 depending on isBingSearch. onResume repeats the same rule.
      if(PreferenceStore.getInstance().getDefaultSearchUrl(this.activity).contains("baidu.com")) {
         this.mainView.setSearchButtonText("百度");
      } else {
         this.mainView.setSearchButtonText(DeviceUtils.isBingSearch(this.activity)?"必应":"搜狗");
      }

   }

   /**
    * Runs the callback with the latest stored intent, then clears intentPending so the next
    * broadcast schedules a new dispatch.
    */
   private void dispatchIntent(IntentCallback callback) {
      callback.accept(this.pendingIntent);
      this.intentPending = false;
   }

   private void fetchCityJson() {
      HttpClient.request(this.activity, "https://pv.sohu.com/cityjson", (city) -> {
         this.handleIpCity(city);
      }, (errorMsg) -> {
         this.onCityError(errorMsg);
      });
   }

   /**
    * For a logged-in user, asks the feedback service on a new thread whether a message is waiting.
    * A response containing "showfeedbackrot":1 sets the global flag and sends message 104, so the
    * badge update happens on the main thread. Network errors are only printed.
    */
   private void checkFeedback() {
      if(DeviceUtils.getLoginInfo(this.activity) != null) {
         (new Thread() {
            @Override
            public void run() {
               super.run();

               try {
                  String weburl = "https://service.example/feedback/hasmessage?userid=" + AppConfig.getUserId(Controller.this.activity) + "&packagename=" + BrowserApplication.appContext.getPackageName() + "&browseruserid=" + AppConfig.getUserId(Controller.this.activity) + "&currentversion=" + DeviceUtils.getVersionName(Controller.this.activity);
                  String response = HttpUtils.get(weburl);
                  if(response.contains("\"showfeedbackrot\":1")) {
                     BrowserApplication.hasFeedbackMessage = true;
                     Controller.this.mainHandler.sendEmptyMessage(104);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         }).start();
      }

   }

   /**
    * Parses the object-of-arrays form used for the built-in site list, with the title array
    * setting the count. optInt also converts numeric strings, so the siteid "260" becomes 260.
    * Text that isn't valid JSON yields an empty list.
    */
   private List<FavoriteEntity> parseSiteJson(String jsonData) {
      List<FavoriteEntity> sites = new ArrayList<>();

      try {
         JSONObject json = new JSONObject(jsonData);
         JSONArray names = json.optJSONArray("title");
         JSONArray urls = json.optJSONArray("url");
         JSONArray icons = json.optJSONArray("img");
         JSONArray keys = json.optJSONArray("key");
         JSONArray siteIds = json.optJSONArray("siteid");

         for(int i = 0; i < names.length(); ++i) {
            FavoriteEntity entity = new FavoriteEntity();
            entity.setName(names.optString(i));
            entity.setUrl(urls.optString(i));
            entity.setIconUrl(icons.optString(i));
            entity.setKey(keys.optString(i));
            entity.setSiteId(siteIds.optInt(i));
            entity.setIndex(siteIds.optInt(i));
            sites.add(entity);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return sites;
   }

   /**
    * A DownloadEntity is paused through the service manager and needs the bound downloadBinder.
    * Anything else is treated as a VideoTaskItem: it is stopped through the media cache and set to
    * state 7. Both paths record the pause in the database and broadcast refresh type 2.
    */
   private void pauseDownload(Object download) {
      if(download instanceof DownloadEntity) {
         DownloadEntity entity = (DownloadEntity)download;
         this.downloadBinder.getManager().pause(entity, this.activity);
         this.downloadDb.updatePauseState(entity.ifPause, entity.Url, Boolean.TRUE);
      } else {
         VideoTaskItem task = (VideoTaskItem)download;
         com.media.cache.u1911.u14ab_2.う().㲊(task);
         task.setTaskState(7);
         this.downloadDb.updateVideoPauseState(task.getIfPause(), task.getUrl(), Boolean.TRUE);
      }

      this.sendRefreshBroadcast(download, 2);
   }

   /**
    * Bottom sheet, 141dp high, that switches the default search engine between two choices. The
    * check marks start from whether the current default URL contains baidu.com, and when
    * isBingSearch is true the second row gets the Bing icon and label.
    */
   private void showSearchEngineDialog() {
      this.menuDialog = new CustomDialog(this.activity, R.style.MyDialogStyle);
      this.menuDialog.setCancelable(true);
      this.menuDialog.show();
      Window window = this.menuDialog.getWindow();
      Display display = this.getActivity().getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = display.getWidth();
      params.height = BrowserUtils.dpToPx(141);
      window.setAttributes(params);
      window.setGravity(Gravity.BOTTOM);
      window.setContentView(R.layout.dialog_searchset);
      window.setWindowAnimations(R.style.mystyle);
      final ImageView searchBaidu = (ImageView)window.findViewById(R.id.white_baidu);
      final ImageView searchSogou = (ImageView)window.findViewById(R.id.white_sogou);
      final ImageView ivOrdinary = (ImageView)window.findViewById(R.id.ivOrdinary);
      TextView tvTitle = (TextView)window.findViewById(R.id.tvTitle);
      if(DeviceUtils.isBingSearch(this.activity)) {
         ivOrdinary.setImageResource(R.drawable.bing);
         tvTitle.setText("必应");
      }

      RelativeLayout maskView = (RelativeLayout)window.findViewById(R.id.maskView);
      String model = PreferenceManager.getDefaultSharedPreferences(this.activity).getString("browser_model", "day");
      if(model.equals("night")) {
         maskView.setVisibility(View.VISIBLE);
      } else {
         maskView.setVisibility(View.GONE);
      }

      if(PreferenceStore.getInstance().getDefaultSearchUrl(this.activity).contains("baidu.com")) {
         searchBaidu.setVisibility(View.VISIBLE);
         searchSogou.setVisibility(View.GONE);
      } else {
         searchBaidu.setVisibility(View.GONE);
         searchSogou.setVisibility(View.VISIBLE);
      }

      // Each choice stores the engine's URL, marks the engine as changed by the user, updates the
      // search button and sets the current home fragment's header mode (1 for the first engine, 2
      // for the second) before closing.
      final FragmentManager supportFragmentManager = ((FragmentActivity)this.activity).getSupportFragmentManager();
      RelativeLayout baiduView = (RelativeLayout)window.findViewById(R.id.baiduView);
      baiduView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            searchBaidu.setVisibility(View.VISIBLE);
            searchSogou.setVisibility(View.GONE);
            PreferenceStore.getInstance().setDefaultSearchUrl(activity, PreferenceStore.getInstance().getBaiduSearchUrl(activity));
            PreferenceStore.getInstance().setHasChangeSearchEngine(activity, true);
            mainView.setSearchButtonText("百度");
            ((HomeFragment)supportFragmentManager.findFragmentByTag("home" + getCurrentTab().hashCode())).setHeaderMode(1);
            menuDialog.cancel();
         }
      });
      RelativeLayout sougouView = (RelativeLayout)window.findViewById(R.id.sougouView);
      sougouView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            searchBaidu.setVisibility(View.GONE);
            searchSogou.setVisibility(View.VISIBLE);
            PreferenceStore.getInstance().setDefaultSearchUrl(activity, PreferenceStore.getInstance().getSougouSearchUrl(activity));
            PreferenceStore.getInstance().setHasChangeSearchEngine(activity, true);
            mainView.setSearchButtonText(DeviceUtils.isBingSearch(activity)?"必应":"搜狗");
            ((HomeFragment)supportFragmentManager.findFragmentByTag("home" + getCurrentTab().hashCode())).setHeaderMode(2);
            menuDialog.cancel();
         }
      });
   }

   /**
    * Sets the video size to the screen width minus 30dp, at 16:9. Example: screenWidth 1080 at
    * density 3 gives width 990 and height 990 * 9 / 16 = 556 with integer division. When
    * screenWidth is still 0 the height comes out negative, so the previous values are kept.
    */
   private void computeLayoutSizes() {
      int width = BrowserStrings.screenWidth - BrowserUtils.dpToPx(30);
      int height = width * 9 / 16;
      if(height > 0) {
         BrowserStrings.videoHeight = height;
         BrowserStrings.videoWidth = width;
      }

   }

   /**
    * Starts or resumes a stored download, then broadcasts the change and stores its pause state.
    * type 0 resumes an existing record and broadcasts refresh type 1; type 1 first adds the record
    * and broadcasts type 3; other types broadcast nothing.
    */
   private void enqueueDownload(DownloadEntity download, Boolean isNetworkConnect, int type) {
      try {
         if(this.activity == null) {
            Toast.makeText(this.activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            return;
         }

         // If the service isn't running, the manager starts the download before the service itself
         // is started. If the manager is running and already holds this download, it resumes it;
         // otherwise it starts it fresh.
         if(!ServiceUtils.isServiceRunning(this.activity, DownloadService.class.getName())) {
            this.downloadBinder.getManager().start(download, this.activity);
            Intent intent = new Intent(this.activity.getApplicationContext(), DownloadService.class);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               this.activity.startForegroundService(intent);
            } else {
               this.activity.startService(intent);
            }
         } else if(this.downloadBinder.getManager().isRunning() && this.downloadBinder.getManager().isDownloading(download)) {
            this.downloadBinder.getManager().resume(download, this.activity);
         } else {
            this.downloadBinder.getManager().start(download, this.activity);
         }

         if(type == 0) {
            this.sendRefreshBroadcast(download, 1);
         } else if(type == 1) {
            this.downloadDb.addDownload(download);
            this.sendRefreshBroadcast(download, 3);
         }

         if(download.downloadType != 2) {
            this.mainView.updateMenuBadge();
         }

         // The database gets the entity's ifPause together with the network flag passed in;
         // NetworkReceiver and the re-download broadcast both pass TRUE.
         this.downloadDb.updatePauseState(download.ifPause, download.Url, isNetworkConnect);
      } catch (Exception e) {
         e.printStackTrace();
         if(this.activity != null) {
            Toast.makeText(this.activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
         }
      }

   }

   /**
    * Reconciles the stored home sites with the lists from preferences, then publishes them through
    * addSitesToHome.
    */
   private void loadHomeSites() {
      if(this.historyDb == null) {
         DatabaseManager dbManager = DatabaseManager.getInstance();
         SQLiteDatabase db = dbManager.getDatabase();
         this.historyDb = new BrowserDao(db, BrowserApplication.getInstance());
      }

      if(this.historyDb == null) {
         return;
      }

      ArrayList sites = this.historyDb.getSites();
      ArrayList sitesList = this.buildSiteList();
      // An empty table is seeded from the preference lists when they exist, and otherwise from the
      // built-in JSON list. It is then read back so the home page sees database order and ids.
      if(sites.size() == 0) {
         if(sitesList.size() > 0) {
            this.historyDb.insertSites(sitesList);
            sites = this.historyDb.getSites();
         } else {
            // Built-in fallback set: its arrays are matched by index, and the title count decides
            // how many sites are created.
            this.historyDb.insertSites(this.parseSiteJson("{\"siteid\":[\"260\",\"265\",\"588\",\"603\",\"574\",\"589\",\"606\",\"636\",\"593\",\"486\",\"105\",\"587\",\"463\",\"348\",\"577\",\"664\",\"580\",\"484\",\"483\"],\"url\":[\"https://m.baidu.com/\",\"https://wap.sogou.com/?bid=SOGOU_BID_PLACEHOLDER\",\"http://m.sohu.com/\",\"https://xw.qq.com/index.htm\",\"https://news.sina.cn\",\"http://3g.163.com/\",\"http://i.ifeng.com/\",\"http://sites.example/websites/newwebsites.aspx\",\"http://wap.eastmoney.com/\",\"https://www.tmall.com/\",\"http://jump.luna.58.com/i/28xs\",\"https://m.autohome.com.cn/\",\"http://m.jd.com/\",\"http://m.iqiyi.com\",\"https://sports.sina.cn\",\"http://m.budejie.com/\",\"https://m.suning.com/\",\"http://i.meituan.com/\",\"http://www.amazon.cn/\"],\"title\":[\"百度\",\"搜狗\",\"搜狐\",\"腾讯\",\"新浪\",\"网易\",\"凤凰网\",\"网址全\",\"东财\",\"天猫\",\"同城\",\"车之家\",\"京东\",\"爱奇艺\",\"体育\",\"呜笑话\",\"苏宁\",\"美团\",\"亚马逊\"],\"key\":[\"baidu\",\"sina\",\"qq\",\"sohu\",\"163\",\"ifeng\",\"youku\",\"iqiyi\",\"tmall\",\"jd\",\"vip\",\"caipiao\",\"tuniu\",\"58\",\"dongcai\",\"dongman\",\"chuanqi\",\"koudaiyao\",\"pata\"],\"img\":[\"20180919200659_4228\",\"20180919175232_5820\",\"20180919200840_3841\",\"20180919201534_5506\",\"20180919201704_11086\",\"20180919202002_5967\",\"20180919202042_7247\",\"20180919202130_1999\",\"20180919202202_3458\",\"tmall\",\"20180919202328_8584\",\"20180919202418_2401\",\"20180919202505_1980\",\"20180919202532_4200\",\"20180919202619_18889\",\"20180919202651_1750\",\"suning\",\"meituan\",\"amazon\"]}"));
            sites = this.historyDb.getSites();
         }
      } else if(sitesList.size() > 0) {
         List keys = new ArrayList<>();

         for(int i = 0; i < sites.size(); ++i) {
            if(((FavoriteEntity)sites.get(i)).getKey() != null) {
               keys.add(((FavoriteEntity)sites.get(i)).getKey());
               break;
            }
         }

         if(keys.size() > 0) {
            for(int i = 0; i < sitesList.size(); ++i) {
               String url = ((FavoriteEntity)sitesList.get(i)).getUrl();
               String name = ((FavoriteEntity)sitesList.get(i)).getName();
               String iconUrl = ((FavoriteEntity)sitesList.get(i)).getIconUrl();
               String key = ((FavoriteEntity)sitesList.get(i)).getKey();
               int siteId = ((FavoriteEntity)sitesList.get(i)).getSiteId();
               this.historyDb.updateSite(name, url, iconUrl, key, siteId);
            }

            sites = this.historyDb.getSites();
         }
      }

      this.addSitesToHome(sites);
   }

   private void openTab(final String url) {
      this.tabManager.addTab(url);
   }

   /**
    * Download confirmation sheet opened by onDownloadStart. Without storage it only shows a toast.
    * It does nothing when a download sheet is already showing, and shows no sheet when the network
    * state is null, the DAO is missing or the activity is finishing.
    */
   private void showDownloadDialog(final String url, final String userAgent, final String contentDisposition, String mimetype, final long contentLength) {
      if(!FileUtils.hasStorage()) {
         Toast.makeText(this.activity, this.activity.getString(R.string.no_float_permission_hint), Toast.LENGTH_SHORT).show();
      } else if(!this.isDialogShowing()) {
         this.hideMenu();
         if(this.activity == null) {
            return;
         }

         final Boolean isNetConnected = BrowserUtils.isNetworkConnected(this.getActivity());
         this.downloadDialog = new CustomDialog(this.activity, R.style.MyDialogStyle);
         this.downloadDialog.setCancelable(false);
         if(isNetConnected != null && this.downloadDb != null && this.activity != null && !this.activity.isFinishing()) {
            this.downloadDialog.show();
            AppConfig.recordDownloadDialog(this.activity);
            Window window = this.downloadDialog.getWindow();
            Display display = this.activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = display.getWidth();
            // The sheet shows its non-Wi-Fi traffic warning only for FALSE, which is why TRUE
            // means Wi-Fi throughout this file. The taller sheet makes room for the extra
            // controls.
            if(isNetConnected.booleanValue()) {
               this.dialogHeight = BrowserUtils.dpToPx(213);
            } else {
               this.dialogHeight = BrowserUtils.dpToPx(278);
            }

            params.height = this.dialogHeight;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setContentView(R.layout.view_downloadfile_nosafe);
            window.setWindowAnimations(R.style.mystyle);
            TextView title = (TextView)window.findViewById(R.id.filename_txt);
            TextView size = (TextView)window.findViewById(R.id.filesize);
            TextView tv5g = (TextView)window.findViewById(R.id.tv5g);
            RelativeLayout btn_download = (RelativeLayout)window.findViewById(R.id.btn_download);
            Button sure_btn = (Button)window.findViewById(R.id.sure_btn);
            Button btn_download_now = (Button)window.findViewById(R.id.btn_download_now);
            TextView cancel_txt = (TextView)window.findViewById(R.id.cancel_txt);
            cancel_txt.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  downloadDialog.cancel();
                  getCurrentTab().refreshDownloadState();
               }
            });
            String sizeText = null;
            // A length of 0 or less, as startDownloadFromUrl sends, shows 未知 (unknown) and drops
            // the traffic amount from the warning; otherwise the warning names the formatted size.
            if(contentLength <= 0L) {
               sizeText = "未知";
            } else {
               sizeText = BrowserUtils.formatFileSize(contentLength);
            }

            if(sizeText != null) {
               size.setText(sizeText);
               tv5g.setText("当前为非WIFI网络，" + (sizeText.equals("未知")?"":"下载会耗费" + sizeText + "流量，") + "确认下载吗？");
            }

            Uri uri = Uri.parse(url);
            final DownloadEntity download = new DownloadEntity(uri.toString());
            download.downloadType = 0;
            // The file name comes from the URL and the Content-Disposition header, and the
            // duplicate checks below are keyed on it.
            String fileName = DeviceUtils.guessFileName(url, contentDisposition);
            title.setText(fileName);
            download.FileName = fileName;
            // fileExists is true when any stored download from getDownloads(0) already has this
            // file name.
            ArrayList<DownloadEntity> allData = this.downloadDb.getDownloads(0);
            this.fileExists = false;

            for(int i = 0; i < allData.size(); ++i) {
               DownloadEntity item = allData.get(i);
               if(item.FileName.equals(download.FileName)) {
                  this.fileExists = true;
                  break;
               }
            }

            // On Wi-Fi the download-now group and the cancel text are hidden, and the confirm
            // button only closes the sheet and refreshes the tab's download state.
            if(isNetConnected.booleanValue()) {
               btn_download.setVisibility(View.GONE);
               cancel_txt.setVisibility(View.GONE);
               sure_btn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     downloadDialog.cancel();
                     getCurrentTab().refreshDownloadState();
                  }
               });
            } else {
               // Off Wi-Fi the confirm button becomes "等待WIFI时下载" (download when on Wi-Fi). It
               // adds the record without starting it, sets connectType to 1 when not on Wi-Fi, and
               // lights the notice badge.
               btn_download.setVisibility(View.VISIBLE);
               cancel_txt.setVisibility(View.VISIBLE);
               sure_btn.setText("等待WIFI时下载");
               sure_btn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     downloadDialog.cancel();
                     Boolean connected = BrowserUtils.isNetworkConnected(activity);
                     // The duplicate rule: a file of this name in either download folder blocks
                     // the download, and so does a matching record unless autoDownload is set. &&
                     // binds tighter than ||, so autoDownload never overrides a file already on
                     // disk. Showing the notice clears autoDownload.
                     if(FileUtils.fileExists(BrowserStrings.storageRoot + BrowserStrings.appFolder + File.separator + BrowserStrings.downloadFolder + File.separator + download.FileName) || FileUtils.fileExists(BrowserApplication.resultPath + BrowserStrings.downloadSubPath + download.FileName) || fileExists && !autoDownload) {
                        autoDownload = false;
                        FeedbackDialog mDialog = new FeedbackDialog(activity, new FeedbackDialog.Listener() {
                           @Override
                           public void onConfirm() {
                           }

                           @Override
                           public void onCancel() {
                           }
                        }, R.style.feedbackdialog);
                        mDialog.setMessage(activity.getString(R.string.Download_failed_hint_repeat_the_download));
                        mDialog.setInputHint("");
                        mDialog.setConfirmText("确认");
                        mDialog.setCancelable(true);
                        mDialog.show();
                     } else {
                        String message = "下载任务已创建，将在接入WIFI后下载";
                        BrowserUtils.showToastDelayed(activity, message, 4000L);
                        if(connected != null) {
                           download.connectType = !connected.booleanValue()?1:0;
                        }

                        downloadDb.addDownload(download);
                        PreferenceHelper.setShowDownloadNotice(activity, true);
                        mainView.updateMenuBadge();
                     }

                     getCurrentTab().refreshDownloadState();
                  }
               });
            }

            btn_download_now.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  downloadDialog.cancel();
                  // Download now applies the same rule the other way round: it starts only when
                  // neither folder holds the file and there is either no matching record or
                  // autoDownload is set.
                  if(!FileUtils.fileExists(BrowserStrings.storageRoot + BrowserStrings.appFolder + File.separator + BrowserStrings.downloadFolder + File.separator + download.FileName) && !FileUtils.fileExists(BrowserApplication.resultPath + BrowserStrings.downloadSubPath + download.FileName) && (!fileExists || autoDownload)) {
                     startDownload(download);
                  } else {
                     autoDownload = false;
                     FeedbackDialog mDialog = new FeedbackDialog(activity, new FeedbackDialog.Listener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                     }, R.style.feedbackdialog);
                     mDialog.setMessage(activity.getString(R.string.Download_failed_hint_repeat_the_download));
                     mDialog.setInputHint("");
                     mDialog.setConfirmText("确认");
                     mDialog.setCancelable(true);
                     mDialog.show();
                  }

                  getCurrentTab().refreshDownloadState();
               }
            });
         }
      }
   }

   /**
    * Background counterpart of downloadAdblockRules for the native library zip. It makes up to
    * three attempts, checks each download against md5Value before unzipping into zip_path, and
    * copies filepath into libfileDir. A digest mismatch counts as a failed attempt, like an
    * exception, with the same 3-second pause; the third failure sends one sofiledownloaderror
    * ping.
    */
   private void downloadLibrary(String libName, String zip_path, String md5Value, String filepath, File libfileDir, Context context) {
      if(this.activity != null) {
         boolean exist = false;
         int count = 0;

         while(!exist && count < 3) {
            String downloadurl = "https://abp.example/so/" + libName + ".zip";
            String zip_file = zip_path + libName + ".zip";
            File zipfile = new File(zip_file);
            if(zipfile.exists()) {
               zipfile.delete();
            }

            try {
               try(InputStream is = HttpClient2.resolve(downloadurl).url().openConnection().getInputStream();
                   OutputStream os = new FileOutputStream(zip_file)) {
                  byte[] buf = new byte[1024];
                  int ch;
                  while((ch = is.read(buf)) != -1) {
                     os.write(buf, 0, ch);
                  }
               }

               String value = DeviceUtils.md5(zipfile);
               if(value.equals(md5Value)) {
                  FileUtils.unzip(zipfile, zip_path, null);
                  LibraryCopier.copy(new File(filepath), libfileDir);
                  exist = true;
                  // Success posts 5003 after 300 ms and 5004 after 1300 ms; 5003 sends the same
                  // MY_NEW_LIFEFORM broadcast as 5005.
                  this.mainHandler.sendEmptyMessageDelayed(5003, 300L);
                  this.mainHandler.sendEmptyMessageDelayed(5004, 1300L);
               } else if(++count >= 3) {
                  try {
                     String statUrl = UrlBuilder.buildStatUrl(context, "sofiledownloaderror");
                     statUrl = statUrl + "&errormessage=下载失败";
                     HttpClient.ping(context, statUrl);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else {
                  try {
                     Thread.sleep(3000L);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               if(++count >= 3) {
                  try {
                     String statUrl = UrlBuilder.buildStatUrl(context, "sofiledownloaderror");
                     statUrl = statUrl + "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8");
                     HttpClient.ping(context, statUrl);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }
               } else {
                  try {
                     Thread.sleep(3000L);
                  } catch (Exception ex) {
                     ex.printStackTrace();
                  }
               }
            }
         }

      }
   }

   /**
    * Chooses between the cache, a chosen city and no city. While the current time is before the
    * stored expiry, the cached weather_json is parsed again without a request.
    */
   private void loadWeather() {
      String city = PreferenceHelper.getCurrentChoiceCity(this.activity);
      long weatherTime = PreferenceHelper.getWeatherTime(this.activity);
      long currentTime = System.currentTimeMillis();
      if(currentTime < weatherTime) {
         String weatherJson = PreferenceHelper.getStringValue(this.activity, "weather_json");
         this.parseWeatherJson(weatherJson);
      } else if(!city.isEmpty()) {
         String url = PreferenceStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=19";
         String requestUrl;
         // A stored choice "A,B" is read as area A in city B: the request gets &city=B&area=A, and
         // A is passed as the base name. A value without a comma is sent as the city.
         if(city.contains(",")) {
            String[] parts = city.split(",");
            requestUrl = url + "&city=" + parts[1] + "&area=" + parts[0];
            city = parts[0];
         } else {
            requestUrl = url + "&city=" + city;
         }

         this.fetchWeather(requestUrl, city, false);
         // The IP-based city lookup also runs here, refreshing the stored current city while the
         // chosen city's weather loads.
         this.fetchIpLocation();
      } else {
         // With no chosen city the server picks the location, and useBase makes
         // handleWeatherResponse store the reply as the current city.
         String requestUrl = PreferenceStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=19";
         this.fetchWeather(requestUrl, "", true);
      }

   }

   private void saveSettings(String settings) {
      if(!TextUtils.isEmpty(settings)) {
         PreferenceHelper.setCurrentCity(this.activity, settings);
      }

   }

   /**
    * An error takes the same path as an empty answer: the next stage of the fallback.
    */
   private void onIpLookupError(String msg) {
      this.fetchCityJson();
   }

   /**
    * A failed second stage moves on to the last stage, as an empty answer does.
    */
   private void onCityError(String msg) {
      this.loadAppSettings();
   }

   /**
    * Broadcasts a download change with the entity and a type: 1 for resumed, 2 for paused and 3
    * for newly added, as the callers use them. The Serializable cast requires both DownloadEntity
    * and VideoTaskItem to be serializable.
    */
   private void sendRefreshBroadcast(Object file, int type) {
      Intent broadcastIntent = new Intent("cy.browser.core.controller.sendbroadrefreshui");
      broadcastIntent.putExtra("type", type);
      broadcastIntent.putExtra("entity", (Serializable)file);
      this.activity.sendBroadcast(broadcastIntent);
   }

   /**
    * Builds a new WeatherInfo from results[0] and its first weather_data entry, using currentCity
    * when currentArea is empty. It then sends message 1001 so the current home fragment shows the
    * weather on the main thread.
    */
   private void parseWeatherJson(String jsonBody) {
      try {
         this.weatherInfo = new WeatherInfo();
         JSONObject json = new JSONObject(jsonBody);
         JSONArray results = json.optJSONArray("results");
         JSONObject result = results.optJSONObject(0);
         String currentCity = result.optString("currentCity");
         String currentArea = json.optString("currentArea");
         if(currentArea == null || currentArea.isEmpty()) {
            currentArea = currentCity;
         }

         int pmValue = result.optInt("pm25");
         JSONArray weatherDataArray = result.optJSONArray("weather_data");
         JSONObject weatherDataObject = weatherDataArray.optJSONObject(0);
         String date = weatherDataObject.optString("date");
         String weather = weatherDataObject.optString("weather");
         String imgUrl = weatherDataObject.optString("dayPictureUrl");
         String imgUrlNight = weatherDataObject.optString("nightPictureUrl");
         String temperature = weatherDataObject.optString("temperature");
         this.weatherInfo.temperature = temperature;
         this.weatherInfo.area = currentArea;
         this.weatherInfo.city = currentCity;
         this.weatherInfo.pm = pmValue;
         this.weatherInfo.wendu = date;
         this.weatherInfo.weather = weather;
         this.weatherInfo.picDay = imgUrl;
         this.weatherInfo.picNight = imgUrlNight;
         this.mainHandler.sendEmptyMessage(1001);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * baseInfo is the area name passed on to appendCurrentArea; useBase marks a request made
    * without a chosen city.
    */
   private void fetchWeather(String requestUrl, String baseInfo, boolean useBase) {
      HttpClient.get(this.activity, requestUrl, (response) -> {
         this.handleWeatherResponse(baseInfo, useBase, response);
      });
   }

   /**
    * Coalesces bursts of broadcasts. Each call stores its intent, but only a call made while
    * nothing is pending posts a dispatch, which later runs that first caller's action on the last
    * stored intent. Example: three connectivity broadcasts before the posted runnable runs lead to
    * one handleNetworkChange with the third intent. With no handler, or on an exception, the
    * action runs immediately.
    */
   private void dispatchIntentWithDelay(Intent intent, Controller.IntentCallback action) {
      try {
         this.pendingIntent = intent;
         if(!this.intentPending) {
            Handler handler = this.mainHandler;
            if(handler == null) {
               action.accept(intent);
               return;
            }

            this.intentPending = true;
            handler.postDelayed(() -> {
               this.dispatchIntent(action);
            }, 0L);
         }
      } catch (Exception e) {
         e.printStackTrace();
         action.accept(this.pendingIntent);
      }

   }

   /**
    * Adds a blank tab if TabManager allows another, tells the UI the count changed and selects the
    * tab if asked. When no tab can be added it returns null, and shows the limit hint unless this
    * is a restore.
    */
   private Tab getTab(boolean incognito, boolean select, boolean restored) {
      Tab tab = null;
      if(this.tabManager.canAddTab()) {
         tab = this.tabManager.addBlankTab(incognito);
         this.onTabCreated(tab);
         if(select) {
            this.selectTab(tab);
         }
      } else if(!restored) {
         this.mainView.showTabLimitHint();
      }

      return tab;
   }

   /**
    * delete(1) on the history DAO; 1 is the type saveHistory gives its entries.
    */
   @Override
   public void clearHistory() {
      BrowserDao dao = this.historyDb;
      if(dao != null) {
         dao.delete(1);
      }

   }

   @Override
   public Activity getActivity() {
      return this.activity;
   }

   @Override
   public Context getContext() {
      return this.activity;
   }

   /**
    * Handles results by request code. Several blocks can run for one result, and the share SDK
    * always receives the result as well.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      Tab tab = this.getCurrentTab();
      // 111 is the web file chooser. Any result other than RESULT_OK answers both pending
      // callbacks with null, which ends the page's file request so the page can ask again.
      if(requestCode == 111 && resultCode != Activity.RESULT_OK) {
         if(tab.getUploadMessage() != null) {
            tab.getUploadMessage().onReceiveValue(null);
         }

         if(tab.getUploadMessages() != null) {
            tab.getUploadMessages().onReceiveValue(null);
         }
      } else if(requestCode == 111) {
         ValueCallback<Uri[]> callback = tab.getUploadMessages();
         ValueCallback<Uri> uploadMessage = tab.getUploadMessage();
         Intent captureIntent = tab.getCaptureIntent();
         String cameraPath = tab.getCameraFilePath();

         try {
            // Before Lollipop, the single-file callback gets a file URI for the path resolved from
            // the capture intent and the result; a missing path or file leaves it unanswered.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
               if(uploadMessage == null) {
                  return;
               }

               String path = UriUtils.getPath(this.activity, captureIntent, data);
               if(TextUtils.isEmpty(path) || !new File(path).exists()) {
                  return;
               }

               uploadMessage.onReceiveValue(Uri.fromFile(new File(path)));
            } else {
               if(callback == null) {
                  return;
               }

               // From Lollipop on, a pending camera file path takes priority over the picked data
               // URI.
               if(TextUtils.isEmpty(cameraPath)) {
                  if(data != null) {
                     String dataString = data.getDataString();
                     if(dataString != null) {
                        callback.onReceiveValue(new Uri[]{Uri.parse(dataString)});
                     }
                  }
               } else {
                  callback.onReceiveValue(new Uri[]{Uri.fromFile(new File(cameraPath))});
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            callback.onReceiveValue(new Uri[0]);
         }
      }

      // 88 is the settings screen. Result 89 reapplies the stored font zoom to every tab, and
      // 99999 does the same and also clears each tab's cache when the cache extra is true.
      if(requestCode == 88 && resultCode == 89) {
         int zoom = PreferenceHelper.getFontSize(this.activity);

         for(int i = 0; i < this.tabManager.getTabCount(); ++i) {
            this.tabManager.getTab(i).setTextZoom(zoom);
         }
      }

      if(requestCode == 1070 && resultCode == 1070) {
         this.mainView.refreshLoginState();
      }

      if(requestCode == 88 && resultCode == 99999) {
         int zoom = PreferenceHelper.getFontSize(this.activity);

         for(int i = 0; i < this.tabManager.getTabCount(); ++i) {
            this.tabManager.getTab(i).setTextZoom(zoom);
         }

         if(data != null && data.getBooleanExtra("cache", false)) {
            for(int i = 0; i < this.tabManager.getTabCount(); ++i) {
               this.tabManager.getTab(i).clearCache();
            }
         }
      }

      // Request 0 is the one showHistory and showBookmarks use; result 90 carries the chosen text
      // in result. While a book is open it becomes a new chapter in the reader view; otherwise it
      // loads in the current tab. An empty value shows 二维码无效 (invalid QR code).
      if(requestCode == 0 && resultCode == 90) {
         String result;
         if(data != null) {
            result = data.getStringExtra("result");
         } else {
            result = "";
         }

         if(result != null && !"".equals(result)) {
            if(ReaderState.isReading) {
               ChapterEntity entity = new ChapterEntity();
               entity.setLink(result);
               entity.setTitle("");
               this.tabManager.getCurrentTab().getReaderView().reset();
               this.tabManager.getCurrentTab().getReaderView().openChapter(entity);
            } else {
               this.loadUrlInTab(tab, result);
            }
         } else {
            Toast.makeText(this.activity, "二维码无效", Toast.LENGTH_SHORT).show();
         }
      }

      // 102 comes back from LableActivity, which mainHandler message 101 starts. The index extra
      // selects the header page, or 0 when there are no extras.
      if(requestCode == 102 && resultCode == Activity.RESULT_OK) {
         int index = data.getExtras() != null?((Integer)data.getExtras().get("index")).intValue():0;
         HomeFragment labelHome = (HomeFragment)((FragmentActivity)this.activity).getSupportFragmentManager().findFragmentByTag("home" + this.getCurrentTab().hashCode());
         // The labels were saved, so the header reloads them.
         labelHome.invalidateHeader();
         labelHome.updateHeader(index);
      }

      // 108 returns a chosen city and district; the district, or the city when the district is
      // empty, becomes the base name.
      if(requestCode == 108 && resultCode == Activity.RESULT_OK && data.getExtras() != null) {
         String city = data.getStringExtra("city");
         String district = data.getStringExtra("district");
         this.fetchWeather(PreferenceStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=19&city=" + city + "&area=" + district, !district.isEmpty()?district:city, false);
      }

      // For 5002 the weather refreshes only when the camera permission set is granted; for 5003
      // the current tab acts on its camera permission.
      if(requestCode == 5002) {
         if(BrowserUtils.hasPermissions(this.activity, PermissionConstants.CAMERA_PERMISSIONS)) {
            this.refreshWeather();
         }
      } else if(requestCode == 5003) {
         tab.onCameraPermissionResult();
      }

      // 6009 returns from the overlay permission screen, and playback resumes only if overlays can
      // now be drawn.
      if(requestCode == 6009) {
         MyJzvdStd player = this.mainView.getVideoPlayer();
         if(player != null && DeviceUtils.canDrawOverlays(this.activity)) {
            player.resumePlay();
         }
      }

      UMShareAPI.get(this.activity).onActivityResult(requestCode, resultCode, data);
      // 1014 reloads the current tab only after a successful result, and only when the user is now
      // logged in.
      if(requestCode == 1014 && resultCode == Activity.RESULT_OK && data != null && BrowserApplication.isLoggedIn()) {
         this.refreshTab(this.tabManager.getCurrentTab());
      }

   }

   /**
    * Checks for feedback messages when enabled, then starts the ad-block rule and library updates;
    * each returns early when it has nothing to do.
    */
   @Override
   public void onCreate() {
      if(PreferenceHelper.isFeedback(this.activity)) {
         this.checkFeedback();
      }

      this.updateAdblockRules(this.activity);
      this.loadAdblockLibrary(this.activity);
   }

   /**
    * WebView timers are shared by every web view in the process, so the current view's timers are
    * resumed before teardown instead of staying paused from onPause. The service connection and
    * all three receivers are released here, and each must have been bound or registered, since
    * unbind and unregister throw otherwise.
    */
   @Override
   public void onDestroy() {
      try {
         BrowserWebView view = this.tabManager.getCurrentTab().webView;
         this.webView = view;
         if(view != null) {
            view.onResume();
            this.webView.resumeTimers();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.activity.unbindService(this.downloadConnection);
      this.activity.unregisterReceiver(this.actionReceiver);
      this.activity.unregisterReceiver(this.networkReceiver);
      this.activity.unregisterReceiver(this.storageReceiver);
      FullScreenUtils.exitFullScreen(this.activity);
      AdManager.getInstance().release();
   }

   @Override
   public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
      this.showDownloadDialog(url, userAgent, contentDisposition, mimetype, contentLength);
   }

   /**
    * While a book is open and read-aloud is off, volume up turns back a page and volume down turns
    * forward, and the key is consumed; every other key goes to the UI.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(ReaderState.isReading && !ReadAloudService.isRunning) {
         if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            this.turnPage(1);
            return true;
         }

         if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            this.turnPage(0);
            return true;
         }
      }

      return this.mainView.handleKey(keyCode, event);
   }

   @Override
   public void onPause() {
      try {
         BrowserWebView view = this.tabManager.getCurrentTab().webView;
         this.webView = view;
         if(view != null) {
            view.onPause();
            this.webView.pauseTimers();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.mainView.onPause();
      FullScreenUtils.resetBrightnessGesture(this.activity);
      this.paused = true;
   }

   /**
    * 5002 goes to the UI, and 5003 and 5004 go to the current tab. 5004 also goes to
    * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied on this controller.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      switch(requestCode) {
      case 5002:
         this.mainView.onRequestPermissionsResult(requestCode, permissions, grantResults);
         break;
      case 5003:
      case 5004:
         this.getCurrentTab().onRequestPermissionsResult(requestCode, permissions, grantResults);
         if(requestCode == 5004) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
         }
         break;
      default:
         break;
      }

   }

   /**
    * A home page's web view stays paused while the timers still resume, and the current tab then
    * reapplies the stored font size.
    */
   @Override
   public void onResume() {
      try {
         if((this.webView = this.tabManager.getCurrentTab().webView) != null) {
            if(!this.getCurrentTab().isHomePage()) {
               this.webView.onResume();
            }

            this.webView.resumeTimers();
            this.tabManager.getCurrentTab().applyTextSize(PreferenceHelper.getFontSize(this.activity), true);
         }

         if(PreferenceStore.getInstance().getDefaultSearchUrl(this.activity).contains("baidu.com")) {
            this.mainView.setSearchButtonText("百度");
         } else {
            this.mainView.setSearchButtonText(DeviceUtils.isBingSearch(this.activity)?"必应":"搜狗");
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.paused = false;
      this.mainView.onResume();
      // UA status 2 switches the current tab to the desktop user agent on every resume.
      if(PreferenceHelper.getUaStatus(this.activity) == 2) {
         this.getCurrentTab().webView.getSettings().setUserAgentString(DeviceUtils.getDesktopUserAgent(this.activity));
      }

      try {
         // appState 2 is the return from the background: a return ping if the user acted before,
         // then the background timeout check.
         if(BrowserApplication.appState == 2) {
            if(AppConfig.isUserActionRecorded(this.activity)) {
               HttpClient.ping(this.activity, UrlBuilder.buildStatUrl(this.activity, "return"));
            }

            long lastPause = PreferenceHelper.getPauseTime(this.getActivity());
            // restart flow after the app stayed in background longer than the configured minutes
            if(lastPause > 0L && System.currentTimeMillis() - lastPause > AppConfig.getSplash2Interval(this.activity) * 60000) {
               // Example: an interval of 5 gives 300000 ms, so a pause at T and a resume at T +
               // 301000 ms trigger the restart. Resetting the pause time stops it from firing
               // again on the next resume.
               PreferenceHelper.resetPauseTime(this.getActivity());
               PreferenceHelper.setIsRefreshPauseTime(this.getActivity(), true);
               // The restart requests a type 2 ad, sends the current tab back to its home page,
               // records the hash codes of all other tabs, and refreshes the session.
               AdManager.getInstance().requestAd(this.getActivity(), 2);

               try {
                  if(!this.getCurrentTab().isHomePage()) {
                     this.getCurrentTab().backToHome();
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               if(this.tabManager.getTabCount() > 1) {
                  List<String> list = new ArrayList<>();

                  for(int i = 0; i < this.tabManager.getTabCount(); ++i) {
                     String hash = "" + this.tabManager.getTab(i).hashCode();
                     if(!("" + this.getCurrentTab().hashCode()).equals(hash)) {
                        list.add(hash);
                     }
                  }

                  PreferenceHelper.setHashCodeList(this.getActivity(), list);
               }

               BrowserUtils.refreshSession(this.activity);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void refreshReader() {
      this.getCurrentTab().getReaderView().refresh();
   }

   @Override
   public void initTabs(Intent intent) {
      this.handleLaunchIntent(intent);
   }

   /**
    * direction 1 pages up, and any other value pages down.
    */
   public void turnPage(int direction) {
      if(direction == 1) this.getReaderWebView().pageUp(false); else this.getReaderWebView().pageDown(false);
   }

   @Override
   public WeatherInfo getWeatherInfo() {
      return this.weatherInfo;
   }

   /**
    * Loads the sites on first use while the list is empty. Callers get the shared list, which
    * later loads refill in place.
    */
   @Override
   public ArrayList<FavoriteEntity> getEntries() {
      if(this.siteList.size() == 0) {
         this.loadHomeSites();
      }

      return this.siteList;
   }

   @Override
   public void setReaderMenu(boolean show) {
      if(ReaderState.isReading) {
         this.mainView.showBars();
         this.mainView.getWebFragment().showMenu(show, false);
      }

   }

   public void showReaderSettings() {
      this.mainView.getWebFragment().showMenu(true, true);
   }

   @Override
   public void showHomeMenu() {
      this.mainView.openMoreMenu();
   }

   @Override
   public void hideTitleBar() {
      this.mainView.hideAddressBar();
   }

   @Override
   public TabManager getTabManager() {
      return this.tabManager;
   }

   @Override
   public void showFindResult(boolean show, String text) {
      this.mainView.showFindResult(show, text);
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      this.mainView.onConfigurationChanged(configuration);
   }

   @Override
   public void exitFullscreen() {
      this.mainView.hideExitFullScreenButton();
      this.mainView.showBars();
      FullScreenUtils.exitFullScreen(this.activity);
      this.mainView.hidePageProgress();
   }

   @Override
   public void refreshTab(Tab tab) {
      tab.reload();
   }

   @Override
   public BrowserUi getBrowserUi() {
      return this.mainView;
   }

   @Override
   public void search(String text) {
      this.getCurrentTab().search(text);
   }

   /**
    * Shares the current tab's title and original URL with a thumbnail captured from its web view.
    */
   public void showShareMenu() {
      ShareHelper.shareWebPage(this.activity, this.getCurrentTab().getTitle(), this.getCurrentTab().getOriginalUrl(), BrowserUtils.captureWebViewThumbnail(this.activity, this.getCurrentTab().getWebView()));
   }

   @Override
   public void refreshWeather() {
      this.loadWeather();
   }

   @Override
   public void setBottomBarState(int state) {
      this.mainView.onTabStateChanged(this.getCurrentTab(), state == 1);
   }

   @Override
   public void closePopups() {
      this.hideMenu();
   }

   @Override
   public void openBookmarks() {
      this.mainView.openBookmarks();
   }

   /**
    * The tab switcher doesn't open over a download sheet that is showing.
    */
   @Override
   public void showTabs() {
      if(!this.isDialogShowing()) {
         this.mainView.showTabs();
      }

   }

   public void showMenu() {
      this.mainView.openMoreMenu();
   }

   @Override
   public void showFindBar() {
      this.mainView.showFindBar((WebFindListener) this.mainView);
   }

   /**
    * Removes the PageView that showPageView added; getPageView then returns the cached field.
    */
   @Override
   public void clearPageView() {
      try {
         this.tabManager.getCurrentTab().getReaderWebView().removeAllViews();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onActionItem(ActionItem item) {
      this.mainView.hideMenu();
   }

   public void setMainView(BrowserUi browserUi) {
      this.mainView = browserUi;
   }

   @Override
   public void loadNextChapter() {
      this.tabManager.getCurrentTab().loadNextChapter();
   }

   @Override
   public void handleError(int code, String message) {
      this.getCurrentTab().handleError(code, message);
   }

   @Override
   public void openDownloads() {
      DeviceUtils.startActivity(this.activity, new Intent(this.activity, DownloadManagerActivity.class));
   }

   /**
    * Opens the download dialog with no headers and a length of 0, so the size shows as unknown.
    */
   public void startDownloadFromUrl(String url) {
      this.onDownloadStart(url, null, null, null, 0L);
   }

   @Override
   public void onPageStarted(Tab tab, String url) {
      this.mainView.updateTab(tab, 0);
   }

   /**
    * Everything after the marker is taken as the push id. 15 is the marker's length, so
    * "...&hwzpushnewsid=42" yields "42", and any later parameters stay attached to it.
    */
   public void reportPushNews(String url) {
      if(url.contains("&hwzpushnewsid=")) {
         String pushId = url.substring(url.indexOf("&hwzpushnewsid=") + 15);
         String reportUrl = PreferenceStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=7&PushQueueID=" + pushId;

         try {
            HttpClient.ping(this.activity, reportUrl);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public void onPageFinished(Tab tab, boolean success) {
      this.mainView.onTabStateChanged(tab, false);
      this.saveHistory(tab);
   }

   @Override
   public void updateMenuBadge() {
      this.mainView.updateMenuBadge();
   }

   /**
    * Request 88 is the code onActivityResult checks for the font and cache results.
    */
   @Override
   public void showSettings() {
      this.activity.startActivityForResult(new Intent(this.activity, SettingActivity.class), 88);
   }

   @Override
   public PageView getPageView() {
      try {
         WebView view = this.tabManager.getCurrentTab().getReaderWebView();
         if(view.getChildCount() == 0) {
            return this.pageView;
         }

         return (PageView)view.getChildAt(0);
      } catch (Exception e) {
         return this.pageView;
      }
   }

   /**
    * The file name is the last path segment without its query, so ".../app.apk?x=1" gives app.apk.
    * A file already downloaded that parses as a package opens the install dialog instead of
    * downloading again.
    */
   @Override
   public void downloadApk(String url) {
      if(this.isDownloadingApk) {
         return;
      }

      this.isDownloadingApk = true;
      String fileName = url.substring(url.lastIndexOf("/") + 1);
      if(fileName.contains("?")) {
         fileName = fileName.substring(0, fileName.indexOf("?"));
      }

      File file = new File(BrowserStrings.storageRoot + BrowserStrings.appFolder + File.separator + BrowserStrings.downloadFolder + File.separator + fileName);
      if(file.exists() && this.activity.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES) != null) {
         this.showApkInstallDialog(file);
         this.isDownloadingApk = false;
         return;
      }

      Toast.makeText(this.activity, "下载中...", Toast.LENGTH_SHORT).show();
      DownloadEntity entity = new DownloadEntity(Uri.parse(url).toString());
      entity.downloadType = 0;
      entity.FileName = fileName;
      this.startDownload(entity);
      this.isDownloadingApk = false;
   }

   @Override
   public boolean isDialogShowing() {
      Dialog dialog = this.downloadDialog;
      return dialog != null && dialog.isShowing();
   }

   /**
    * CookieSyncManager is created before getInstance is called, and sync then writes the removals
    * out on older platforms.
    */
   @Override
   public void clearCookies() {
      CookieSyncManager.createInstance(this.activity);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.removeSessionCookie();
      cookieManager.removeAllCookie();
      CookieSyncManager.getInstance().sync();
   }

   /**
    * Adds a full-size PageView as the reader web view's only child, scrolls to the top and hides
    * the title bar. Later calls do nothing while that child exists.
    */
   @Override
   public void showPageView() {
      try {
         WebView view = this.tabManager.getCurrentTab().getReaderWebView();
         if(view.getChildCount() == 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.pageView = new PageView(this.getContext());
            view.scrollTo(0, 0);
            view.addView(this.pageView, params);
            this.hideTitleBar();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void closeReaderMenu() {
      if(ReaderState.isReading) {
         this.setReaderMenu(false);
      }

   }

   /**
    * Saves the favicon under the page's host, so all pages on one host share one icon.
    */
   @Override
   public void onReceivedIcon(Tab tab, WebView view, Bitmap bitmap) {
      String host = BrowserUtils.getHost(view.getUrl());
      FileUtils.saveIcon(this.activity, host, bitmap);
   }

   /**
    * Clearing the expiry and the chosen city sends loadWeather down its no-city branch: a fresh
    * request whose reply is stored as the current city.
    */
   @Override
   public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
      PreferenceHelper.setWeatherTime(this.activity, 0L);
      PreferenceHelper.setCurrentChoiceCity(this.activity, "");
      this.refreshWeather();
   }

   @Override
   public void setTitleText(String text) {
      this.mainView.setUrlTitle(text);
   }

   @Override
   public void goBack() {
      this.getCurrentTab().goBack();
   }

   /**
    * Only a non-empty preference list replaces siteList; otherwise the current sites stay.
    */
   public void refreshSites() {
      ArrayList<FavoriteEntity> list = this.buildSiteList();
      if(list.size() > 0) {
         this.addSitesToHome(list);
      }

   }

   @Override
   public void hideMenu() {
      this.mainView.hideMenu();
   }

   @Override
   public void showPrompt(Tab tab, String text, int type) {
      Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
   }

   /**
    * The UI switches before TabManager records the selection; null is ignored.
    */
   @Override
   public void selectTab(Tab tab) {
      if(tab != null) {
         this.mainView.selectTab(tab);
         this.tabManager.selectTab(tab);
      }

   }

   /**
    * Rebuilds both DAOs from fresh database handles, hands the download DAO to DownloadHelper and
    * reloads the manager, then refreshes bookmarks, the badge and the home headers. The
    * refreshLable event is sticky, so a subscriber registered later still receives it. Errors are
    * only printed, which can leave the old DAOs in place.
    */
   @Override
   public void reloadData() {
      try {
         SQLiteDatabase database = DownloadDbHelper.getInstance(this.activity).getDatabase();
         this.downloadDb = new DownloadDao(database, BrowserApplication.getInstance());
         SQLiteDatabase historyDatabase = DatabaseManager.getInstance().getDatabase();
         if(historyDatabase != null) {
            this.historyDb = new BrowserDao(historyDatabase, BrowserApplication.getInstance());
         }

         this.tabManager.getCurrentTab().reloadBookmarks();
         DownloadHelper.setDownloadDao(this.downloadDb);
         this.downloadBinder.getManager().reload();
         this.mainView.updateMenuBadge();
         this.refreshHomeSites();
         EventBus.getDefault().postSticky("refreshLable");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void enterFullScreen() {
      if(!FullScreenUtils.isFullScreen()) {
         this.mainView.hideBars();
         FullScreenUtils.enterFullScreen(this.activity);
         this.mainView.showExitFullScreenButton();
      }

   }

   @Override
   public WebViewSupplier getWebViewSupplier() {
      return this.webViewSupplier;
   }

   /**
    * Opens the history page (position 1) with request 0, whose result 90 onActivityResult loads;
    * showBookmarks does the same with position 0.
    */
   @Override
   public void showHistory(Context context) {
      Intent intent = new Intent(context, BookmarkHistoryActivity.class);
      intent.putExtra("position", 1);
      this.activity.startActivityForResult(intent, 0);
   }

   @Override
   public void loadUrl(Tab tab, String url) {
      this.loadUrl(tab, url, null);
   }

   /**
    * Requires mainView to be a BrowserController; any other BrowserUi makes this cast, and the
    * similar casts below, throw ClassCastException.
    */
   @Override
   public void refreshCurrentTab() {
      BrowserUi ui = this.mainView;
      ui.updateTab(((BrowserController)ui).getCurrentTab(), 0);
   }

   @Override
   public void showQrScanner() {
      this.mainView.openScanner();
   }

   @Override
   public void showTabInfo() {
      this.mainView.showTab(this.tabManager.getCurrentTab());
   }

   @Override
   public void showTip(int type) {
      Toast.makeText(this.activity, R.string.core_login_tip, Toast.LENGTH_SHORT).show();
   }

   @Override
   public void showWebFragment() {
      this.mainView.getWebFragment().setVisible(true);
      ((BrowserController)this.mainView).contentLayout.requestLayout();
   }

   @Override
   public void onTabUpdated(Tab tab) {
      this.mainView.updateTabState(tab, false);
   }

   /**
    * mode 1 clears the list and reloads everything from the database; any other mode refreshes
    * from the preference lists only.
    */
   @Override
   public ArrayList<FavoriteEntity> getEntriesAt(int mode) {
      if(mode == 1) {
         this.siteList.clear();
         this.loadHomeSites();
      } else {
         this.refreshSites();
      }

      return this.siteList;
   }

   @Override
   public void updateActiveTabState(int state) {
      BrowserUi ui = this.mainView;
      ui.updateTabState(((BrowserController)ui).getCurrentTab(), state != 0);
   }

   @Override
   public void hideExitFullScreenButton() {
      this.mainView.hideExitFullScreenButton();
   }

   /**
    * Skipped below Lollipop. A missing patterns.ini always triggers a download; otherwise at least
    * four hours must have passed since the last one. Example: with a last update at 08:00, a call
    * at 11:00 returns, and a call at 12:30 starts the background download.
    */
   @Override
   public void updateAdblockRules(Context context) {
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         return;
      }

      String absolutePath = context.getDir("adblock", Context.MODE_PRIVATE).getAbsolutePath();
      if(new File(absolutePath + "/patterns.ini").exists()) {
         long currentTimeMillis = System.currentTimeMillis();
         // rules are refreshed at most every four hours
         long nextUpdate = ConfigPrefs.getAdblockTime(context) + 14400000L;
         if(currentTimeMillis < nextUpdate) {
            return;
         }
      }

      new Thread(() -> this.downloadAdblockRules(absolutePath, context)).start();
   }

   @Override
   public void chooseSearchEngine() {
      this.showSearchEngineDialog();
   }

   @Override
   public void reload() {
      this.tabManager.getCurrentTab().resetReader();
      this.tabManager.getCurrentTab().reload();
   }

   @Override
   public void onProgressChanged(Tab tab, int progress) {
      this.mainView.onTabStateChanged(tab, false);
   }

   /**
    * Fetches the native ad-block library only while libadblockplus-jni.so is missing from the
    * private libs directory. The expected digest depends on whether the ABI string contains
    * arm64-v8a, and AbiUtils maps the ABI to the zip name.
    */
   @Override
   public void loadAdblockLibrary(Context context) {
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         return;
      }

      File dir = context.getDir("libs", Context.MODE_PRIVATE);
      if(new File(dir.getAbsolutePath() + "/libadblockplus-jni.so").exists()) {
         return;
      }

      String abi = Build.CPU_ABI;
      String md5Value = abi.contains("arm64-v8a")?"985826d8cc51c9d6a03d3afb6435d8db":"f9d5d0e633c23bc7646ecf7fb6d8c6ea";
      File libDir = context.getDir("libs", Context.MODE_PRIVATE);
      String libName = AbiUtils.getLibName(abi);
      // fetched and unpacked in the app's private files, where no other app can swap them before the copy
      String zipPath = context.getFilesDir() + "/" + PathConstants.folderName + "/packagename/";

      // The directory named after the library is created up front under zipPath; downloadLibrary
      // later copies from this path into libDir.
      String filePath = zipPath + libName;
      File file = new File(filePath);
      if(!file.exists()) {
         file.mkdirs();
      }

      new Thread(() -> this.downloadLibrary(libName, zipPath, md5Value, filePath, libDir, context)).start();
   }

   @Override
   public void updateProgress(Tab tab) {
      this.mainView.updateProgress(tab);
   }

   @Override
   public void hideWebFragmentPanel() {
      this.mainView.getWebFragment().hidePanel();
   }

   @Override
   public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
      this.mainView.showVideoView(view, callback);
   }

   @Override
   public void saveTabsState() {
      if(!PreferenceHelper.isScreenWidthSaved(this.activity)) {
         int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
         PreferenceHelper.setScreenWidth(this.activity, width);
         PreferenceHelper.setScreenWidthSaved(this.activity, true);
      }
      {
         String urls = "";

         for(int i = 0; i < this.getTabManager().getTabCount(); ++i) {
            boolean readMode = this.getTabManager().getTab(i).isReadMode();
            String url = "file:///android_asset/home/custompage.html";
            if(readMode) {
               StringBuilder builder = new StringBuilder().append(urls).append("^");
               if(!this.getTabManager().getTab(i).getReadUrl().equals("")) {
                  url = this.getTabManager().getTab(i).getReadUrl();
               }

               urls = builder.append(url).toString();
            } else {
               StringBuilder builder = new StringBuilder().append(urls).append("^");
               if(!this.getTabManager().getTab(i).getUrl().equals("")) {
                  url = this.getTabManager().getTab(i).getUrl();
               }

               urls = builder.append(url).toString();
            }
         }

         PreferenceHelper.setWebUrls(this.activity, urls);
         PreferenceHelper.setTabCount(this.activity, this.getTabManager().getTabCount());
         PreferenceHelper.setCurrentPosition(this.activity, this.getTabManager().getCurrentIndex());
         PreferenceHelper.setCanRestore(this.activity, true);
      }

   }

   /**
    * Cases are checked in order: a default-browser request, a url extra, an action, a scan result,
    * a data URI, a language change, then a downloads request. The action case shows the home page
    * without returning, so later cases can also apply to the same intent.
    */
   @Override
   public void onNewIntent(Intent intent) {
      if(intent != null && intent.getStringExtra("defaulturl") != null) {
         Intent setDefault = new Intent(this.activity, SetDefaultActivity.class);
         setDefault.putExtra("from", "1");
         DeviceUtils.startActivity(this.activity, setDefault);
         return;
      }

      if(intent != null && intent.getStringExtra("url") != null) {
         String url = intent.getStringExtra("url");
         this.reportPushNews(url);
         // type 1 opens the URL in a new selected tab instead of the current one.
         if(intent.getIntExtra("type", 0) == 1) {
            this.createTab();
         }

         this.loadUrlInTab(this.getCurrentTab(), url);
         return;
      }

      String action = intent.getStringExtra("action");
      if(action != null) {
         try {
            this.getCurrentTab().showHomePage();
            FragmentManager supportFragmentManager = ((FragmentActivity)this.activity).getSupportFragmentManager();
            if(action.equals("startMainNews")) {
               ((HomeFragment)supportFragmentManager.findFragmentByTag("home" + this.getCurrentTab().hashCode())).scrollToTop();
            } else if(action.equals("searchAction")) {
               ((HomeFragment)supportFragmentManager.findFragmentByTag("home" + this.getCurrentTab().hashCode())).scrollToTop();
            } else if(action.equals("openboxhome")) {
               ((HomeFragment)supportFragmentManager.findFragmentByTag("home" + this.getCurrentTab().hashCode())).scrollToTop();
               this.mainView.showAddressBar();
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      String zxingResult = intent.getStringExtra("zxing_result");
      if(zxingResult != null && !"".equals(zxingResult)) {
         // A scan result is treated as search text and appended to the default search URL.
         String url = PreferenceStore.getInstance().getDefaultSearchUrl(this.activity) + zxingResult;
         this.loadUrlInTab(this.getCurrentTab(), url);
         return;
      }

      if(intent.getData() != null) {
         String dataString = intent.getDataString();
         this.loadUrlInTab(this.getCurrentTab(), dataString);
         return;
      }

      Intent restart = new Intent();
      // A language change closes all tabs, which finishes this activity, and starts
      // BrowserActivity again.
      if(intent.getBooleanExtra("changeLanguage", false)) {
         this.closeAllTabs();
         restart.setClass(BrowserApplication.getInstance(), BrowserActivity.class);
         DeviceUtils.startActivity(this.activity, restart);
      } else if(intent.getBooleanExtra("godownload", false)) {
         Intent downloads = new Intent();
         downloads.setClass(this.activity, DownloadManagerActivity.class);
         DeviceUtils.startActivity(this.activity, downloads);
      }

   }

   @Override
   public void setToolbarVisible(boolean visible) {
      if(visible) {
         this.mainView.showAddressBar();
      } else {
         this.mainView.hideAddressBar();
      }
   }

   @Override
   public void setBarsVisible(boolean visible) {
      if(visible) {
         this.mainView.showBars();
      } else {
         this.mainView.hideBars();
      }
   }

   @Override
   public void toggleNightMode() {
      this.setNightMode(!BrowserApplication.nightMode);
   }

   @Override
   public void showMessage(String message) {
      this.mainView.showErrorView(message, 0);
   }

   @Override
   public BrowserWebView getReaderWebView() {
      return this.tabManager.getCurrentTab().getReaderWebView();
   }

   @Override
   public Tab newTab(boolean incognito, boolean select, boolean restored) {
      return this.getTab(incognito, select, restored);
   }

   @Override
   public void hidePageProgress() {
      this.mainView.hidePageProgress();
   }

   /**
    * With a tab, the UI is told of a switch to that tab; with null, the current tab loads and the
    * UI isn't notified.
    */
   protected void loadUrl(Tab tab, String url, Map<String, String> headers) {
      if(tab != null) {
         tab.loadUrl(url, headers);
         this.mainView.onTabSwitched(tab);
      } else {
         this.getCurrentTab().loadUrl(url, headers);
      }

   }

   @Override
   public void showFavorites() {
      this.mainView.openBookmarks();
   }

   /**
    * Adds a history entry of type 1 for a non-incognito page with a title and a valid URL. Search
    * result URLs get weight 0 and other pages 1. site.aspx add pages and anything visited in
    * no-cache mode are skipped.
    */
   public void saveHistory(Tab tab) {
      PageInfo pageInfo = tab.getPageInfo();

      try {
         if(!pageInfo.incognito) {
            String title = pageInfo.title;
            if(title != null && !title.equals("") && BrowserUtils.isValidUrl(pageInfo.url)) {
               UrlEntity entity = new UrlEntity();
               entity.setUrl(pageInfo.url);
               entity.setTitle(pageInfo.title);
               entity.setTimestamp(System.currentTimeMillis());
               entity.setType(1);
               if(BrowserUtils.isSearchUrl(entity.getUrl())) {
                  entity.setWeight(0);
               } else {
                  entity.setWeight(1);
               }

               entity.setOrderby(0L);
               // A null database is reported as full storage (存储空间已满, storage full) and nothing is
               // written.
               if(DatabaseManager.getInstance().getDatabase() == null) {
                  Toast.makeText(this.activity, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                  return;
               }

               String url = entity.getUrl();
               if(!BottomMoreMenuBar.noCacheMode && !url.startsWith(PreferenceStore.getInstance().getValidDomain() + "/site.aspx")) {
                  BrowserDao dao = this.historyDb;
                  if(dao != null) {
                     dao.addHistory(entity, false);
                  }
               }
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public Tab getCurrentTab() {
      return this.tabManager.getCurrentTab();
   }

   @Override
   public void showLoginTip() {
      this.showTip(4);
   }

   @Override
   public void showNewsPage() {
      this.getCurrentTab().showHomePage();
   }

   @Override
   public void onTabCreated(Tab tab) {
      this.mainView.updateTabCount();
   }

   @Override
   public void showDownloadPage() {
      DeviceUtils.startActivity(this.activity, new Intent(this.activity, DownloadManagerActivity.class));
   }

   @Override
   public void refreshHomeSites() {
      FragmentManager supportFragmentManager = ((FragmentActivity)this.activity).getSupportFragmentManager();

      for(int i = 0; i < this.getTabManager().getTabCount(); ++i) {
         HomeFragment fragment = (HomeFragment)supportFragmentManager.findFragmentByTag("home" + this.getTabManager().getTab(i).hashCode());
         if(fragment != null) {
            fragment.invalidateHeader();
         }
      }

   }

   @Override
   public void onWebViewCreated(WebView view) {
      this.mainView.attachWebView(view);
   }

   @Override
   public void closeVideo() {
      BrowserUi ui = this.mainView;
      if(ui != null) {
         ui.hideVideoView();
      }

   }

   @Override
   public void attachToUi() {
      PluginRegistry.register(this, this.activity);
   }

   @Override
   public void refreshSettings() {
      try {
         this.mainView.refreshLoginState();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public FictionBean getFictionBean() {
      return this.tabManager.getCurrentTab().getFictionBean();
   }

   @Override
   public void restoreState(Bundle bundle) {
      this.mainView.restoreState();
   }

   @Override
   public void clearWebCache() {
      for(int i = 0; i < this.tabManager.getTabCount(); ++i) {
         this.tabManager.getTab(i).clearCache();
      }

   }

   @Override
   public void updateLayout() {
      ((BrowserController)this.mainView).contentLayout.requestLayout();
   }

   @Override
   public void showAddBookmark() {
      this.mainView.openBookmarks();
   }

   public Tab createTab() {
      return this.newTab(false, true, false);
   }

   @Override
   public void onTabSwitched(Tab tab) {
      this.mainView.onTabSwitched(tab);
   }

   /**
    * Pending mainHandler messages are dropped so no delayed weather or ad-block message reaches
    * the tabs after finish. testNum 1 makes the next launch skip tab restore.
    */
   @Override
   public void closeAllTabs() {
      this.mainHandler.removeCallbacksAndMessages(null);
      PreferenceHelper.setTestNum(this.activity, 1);
      CacheUtils.clear();
      FullScreenUtils.exitFullScreen(this.activity);

      for(int i = 0; i < this.getTabManager().getTabCount(); ++i) {
         this.mainView.onTabRemoved(this.getTabManager().getTab(i));
      }

      this.activity.finish();
   }

   @Override
   public void showKeyboard(EditText text) {
      this.mainView.setSearchInput(text);
   }

   @Override
   public WebFragment getWebFragment() {
      return this.mainView.getWebFragment();
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      return false;
   }

   @Override
   public void onSaveInstanceState(Bundle bundle) {
   }

   @Override
   public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
   }

   @Override
   public void playVideo(String url) {
      this.mainView.playVideo(url);
   }

   /**
    * The task is stored first. ClickDownload starts it at once, and any other action leaves it
    * waiting in state 7.
    */
   @Override
   public void handleDownloadVideo(PlayEntry entry) {
      VideoTaskItem item = entry.getTaskItem();
      ArrayList<VideoTaskItem> items = new ArrayList<>();
      items.add(item);
      this.downloadDb.insertVideoTasks(items);
      if("ClickDownload".equals(entry.getAction())) {
         this.startVideoTask(item, BrowserUtils.isNetworkConnected(this.activity));
      } else {
         item.setTaskState(7);
         this.downloadDb.updateVideoTask(item);
         this.mainView.updateMenuBadge();
      }
   }

   /**
    * msgId is ignored; every event just loads the URL in the current tab.
    */
   @Override
   public void onPageEvent(int msgId, String url) {
      this.loadUrl(this.getCurrentTab(), url);
   }

   @Override
   public void onImageNotice() {
      this.updateMenuBadge();
   }

   @Override
   public void onRulesStorageDenied() {
   }

   /**
    * The tab URLs are saved again on every window focus change.
    */
   @Override
   public void onWindowFocusChanged() {
      this.saveTabsState();
   }

   @Override
   public void onAccountChanged() {
      this.refreshSettings();
   }

   @Override
   public void onLibraryStorageGranted() {
      this.loadAdblockLibrary(this.activity);
   }

   @Override
   public void onRulesStorageGranted() {
      this.updateAdblockRules(this.activity);
   }

   @Override
   public void onDownloadsStorageGranted() {
      this.showDownloadPage();
   }

   @Override
   public void goForward() {
      this.getCurrentTab().goForward();
   }

   @Override
   public void closeCurrentTab() {
      this.closeTab(this.getCurrentTab());
   }

   @Override
   public void showBookmarks(Context context) {
      Intent intent = new Intent(context, BookmarkHistoryActivity.class);
      intent.putExtra("position", 0);
      this.activity.startActivityForResult(intent, 0);
   }

   @Override
   public void setProgress(int progress) {
      this.mainView.onPageProgress(progress);
   }

   @Override
   public void showHome() {
      this.getCurrentTab().backToHome();
   }

   /**
    * commit writes synchronously, so dialogs that read browser_model right afterwards see the new
    * mode.
    */
   @Override
   public void setNightMode(boolean mode) {
      PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putString("browser_model", mode?"night":"day").commit();
      BrowserApplication.nightMode = mode;
      this.mainView.applyTheme();
   }

   @Override
   public void showTitle(String title) {
      this.mainView.setUrlTitle(title);
   }

   @Override
   public void refreshPage() {
      this.reload();
   }

   @Override
   public void hideCustomView() {
      this.mainView.hideVideoView();
   }

   @Override
   public void hideProgress() {
      this.mainView.hideProgress();
   }

   @Override
   public void showAddressBar() {
      this.mainView.showAddressBar();
   }

   @Override
   public void hideAddressBar() {
      this.mainView.hideAddressBar();
   }

   @Override
   public void showSettings2() {
      this.showSettings();
   }

   @Override
   public void onProgressChanged(Tab tab, String title, int progress) {
      this.mainView.updateProgress(tab);
   }

   @Override
   public void setProgress2(int progress) {
      this.mainView.onPageProgress(progress);
   }

   @Override
   public void focusAddressBar() {
      this.mainView.focusAddressBar();
   }

   @Override
   public void hideKeyboard() {
      this.mainView.hideInputMethod();
   }

   @Override
   public void showNavigation() {
      this.mainView.showNavigation();
   }

   @Override
   public void onTabLoaded(Tab tab) {
      this.mainView.updateTab(tab, 0);
   }

   @Override
   public void hideBottomBar() {
      this.mainView.hideBottomBar();
   }

   @Override
   public void onTabRemoved(Tab tab) {
      this.mainView.onTabRemoved(tab);
   }

   @Override
   public void showBookmarks() {
      this.mainView.openBookmarks();
   }

   @Override
   public void setLoading(boolean loading) {
      this.mainView.setLoading(loading);
   }

   @Override
   public void setTitleBarShown(boolean shown) {
      this.mainView.setTitleBarShown(shown);
   }

   @Override
   public void resetProgress() {
      this.mainView.resetProgress();
   }

   @Override
   public void showErrorPage() {
      this.mainView.showErrorView(this.getCurrentTab().getUrl(), 0);
   }

   @Override
   public void hideErrorPage() {
      this.mainView.hideErrorView();
   }

   /**
    * The index is read before removal. If the closed tab was current, the previous one is
    * selected: closing index 1 of [A, B, C] selects A, and closing index 0 selects B, which is now
    * at 0. Closing the last tab creates a fresh one.
    */
   @Override
   public void closeTab(Tab tab) {
      int index = this.tabManager.indexOfTab(tab);
      boolean current = tab == this.getCurrentTab();
      this.mainView.onTabRemoved(tab);
      this.tabManager.removeTab(tab);
      if(this.tabManager.getTabCount() == 0) {
         this.createTab();
      } else if(current) {
         this.selectTab(this.tabManager.getTab(Math.max(index - 1, 0)));
      }

      this.mainView.updateTabCount();
   }

   @Override
   public void scrollToBottom() {
      this.mainView.hideBottomBar();
   }

   @Override
   public void applyTheme() {
      this.mainView.applyTheme();
   }

   @Override
   public void saveState(Bundle outState) {
      this.mainView.saveState(outState);
   }

   @Override
   public void hideTabs() {
      this.mainView.hideMenu();
   }

   @Override
   public void clearFocus() {
      this.mainView.hideInputMethod();
   }

   int getMaxTabCount() {
      return 20;
   }

   /**
    * Created on the thread that builds the controller, so background threads reach the main thread
    * through it. Codes: 100 runs buildLable in the current page, 101 opens LableActivity with
    * request 102, 104 updates the badge, 1001 shows the weather, 5003 and 5005 broadcast
    * MY_NEW_LIFEFORM, and 5004 reloads ad blocking.
    */
   @SuppressLint({"HandlerLeak"})
   private Handler mainHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch(msg.what) {
         case 100:
            Bundle bundle = (Bundle)msg.obj;
            int currentPage = Integer.parseInt(bundle.getString("index"));
            String json = bundle.getString("json");
            // The JSON goes inside a single-quoted JavaScript string followed by the page index,
            // for example buildLable('<json>',2); for index "2".
            json = "buildLable('" + json + "'," + currentPage + ");";

            try {
               Controller.this.getCurrentTab().webView.loadJs(json);
            } catch (Exception e) {
               e.printStackTrace();
            }

            return;
         case 101:
            Bundle args = (Bundle)msg.obj;
            Intent intent = new Intent(Controller.this.activity, LableActivity.class);
            intent.putExtra("index", args.getString("index"));
            intent.putExtra("size", args.getInt("size"));
            Controller.this.activity.startActivityForResult(intent, 102);
            Controller.this.activity.overridePendingTransition(0, 0);
            return;
         case 103:
            ((Integer)msg.obj).intValue();
            return;
         case 104:
            Controller.this.mainView.updateMenuBadge();
            return;
         case 1001:
            HomeFragment currentHomeFragment = (HomeFragment)((FragmentActivity)Controller.this.activity).getSupportFragmentManager().findFragmentByTag("home" + Controller.this.getCurrentTab().hashCode());
            if(currentHomeFragment != null) {
               currentHomeFragment.updateWeather(Controller.this.weatherInfo);
            }

            return;
         case 5003:
         case 5005:
            // LocalBroadcastManager keeps this broadcast inside the process; the extras are always
            // an empty filename and filepath with filetype 5002.
            Intent reinitIntent = new Intent("MY_NEW_LIFEFORM");
            reinitIntent.putExtra("filename", "");
            reinitIntent.putExtra("filepath", "");
            reinitIntent.putExtra("filetype", 5002);
            LocalBroadcastManager.getInstance(Controller.this.activity).sendBroadcast(reinitIntent);
            return;
         case 5004:
            Controller.this.tabManager.getCurrentTab().reloadAdblock();
            break;
         default:
            return;
         }

      }
   };
   private boolean paused = false;
   /**
    * True from the moment a dispatch is posted until dispatchIntent runs; it guards
    * dispatchIntentWithDelay.
    */
   private boolean intentPending = false;
   /**
    * Latest intent waiting for dispatch; every call overwrites it.
    */
   private Intent pendingIntent;
   private WebViewSupplier webViewSupplier;
   private TabManager tabManager;
   private DownloadDao downloadDb;
   private Runnable refreshRunnable = new Runnable() {
      @Override
      public void run() {
         Controller.this.mainView.applyTheme();
      }
   };
   /**
    * Handles the in-app actions registered in registerReceivers, on the main thread.
    */
   private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if(action == null) {
            return;
         }

         switch(action) {
         case "download_file_redownload_fast": {
            // A re-download request arrives with its entity, which is added to the database and
            // started as type 1.
            DownloadEntity entity = (DownloadEntity)intent.getSerializableExtra("downloadEntity");
            Controller.this.enqueueDownload(entity, Boolean.TRUE, 1);
            break;
         }
         case "com.popapkPlugin.down_app": {
            String url = intent.getStringExtra("url");
            if(url != null && !"".equals(url)) {
               // autoDownload lets this URL past the dialog's record check, and the dialog opens
               // with an unknown size.
               Controller.this.autoDownload = true;
               Controller.this.startDownloadFromUrl(url);
            }
            break;
         }
         case "com.popapk.update": {
            String url = intent.getStringExtra("url");
            // An update link is only queued. Its name is the last path segment, it is stored with
            // connectType 1 when the network state is known and started later, the badge is lit,
            // and the delayed toast says it will download on Wi-Fi.
            DownloadEntity download = new DownloadEntity(url);
            BrowserUtils.showToastDelayed(Controller.this.activity, "下载任务已创建，将在接入WIFI后下载", 3000L);
            Boolean isNetConnected = BrowserUtils.isNetworkConnected(Controller.this.activity);
            download.FileName = url.substring(url.lastIndexOf("/") + 1);
            if(isNetConnected != null) {
               download.connectType = 1;
            }

            Controller.this.downloadDb.addDownload(download);
            PreferenceHelper.setShowDownloadNotice(Controller.this.activity, true);
            Controller.this.mainView.updateMenuBadge();
            break;
         }
         case "com.jx.safebrowser.HideTitlBar":
            Controller.this.mainView.hideAddressBar();
            break;
         // A label change invalidates every tab's home header and also refreshes the current one.
         case "com.tormetra.label.refresh": {
            Controller.this.refreshHomeSites();
            HomeFragment homeFragment = (HomeFragment)((FragmentActivity)Controller.this.activity).getSupportFragmentManager().findFragmentByTag("home" + Controller.this.getCurrentTab().hashCode());
            if(homeFragment != null) {
               homeFragment.refreshHeader();
            }
            break;
         }
         // Leaving full screen restores the bars, resets the brightness gesture, hides the exit
         // button and sets the global quitFullscreen flag.
         case "com.jx.safebrowser.quitFull":
            Controller.this.mainView.hidePageProgress();
            Controller.this.mainView.showBars();
            FullScreenUtils.resetBrightnessGesture(Controller.this.activity);
            Controller.this.mainView.hideExitFullScreenButton();
            BrowserApplication.quitFullscreen = true;
            Controller.this.mainView.setFocusView(null);
            break;
         default:
            break;
         }

      }
   };
   private String siteTitle;
   /**
    * Shared list handed out by getEntries; it is always refilled in place, so holders see updates.
    */
   private ArrayList<FavoriteEntity> siteList = new ArrayList<>();
   public String text = "";
   String pendingUrl = null;


   /**
    * Tracks external storage. Mount and scanner events set storageLevel to 100. Removal events set
    * it to 0 and store download position 2; if downloads were going somewhere other than the
    * internal app folder, the stored downloads are paused with state 2 and the path switches back
    * to that folder.
    */
   class StorageReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         if(!"android.intent.action.MEDIA_MOUNTED".equals(action) && !"android.intent.action.MEDIA_SCANNER_STARTED".equals(action) && !"android.intent.action.MEDIA_SCANNER_FINISHED".equals(action)) {
            if("android.intent.action.MEDIA_REMOVED".equals(action) || "android.intent.action.MEDIA_UNMOUNTED".equals(action) || "android.intent.action.MEDIA_BAD_REMOVAL".equals(action)) {
               BrowserApplication.storageLevel = 0.0F;
               PreferenceHelper.setDownloadPosition(Controller.this.activity, 2);
               if(!BrowserStrings.currentDownloadPath.equals(BrowserStrings.storageRoot + BrowserStrings.appFolder + File.separator)) {
                  // The DAO is rebuilt if missing; without a database the path stays unchanged.
                  if(Controller.this.downloadDb == null) {
                     SQLiteDatabase db = DownloadDbHelper.getInstance(Controller.this.activity).getDatabase();
                     if(db != null) {
                        Controller.this.downloadDb = new DownloadDao(db, Controller.this.activity);
                     }
                  }

                  if(Controller.this.downloadDb == null) {
                     return;
                  }

                  for(DownloadEntity downloadFile : Controller.this.downloadDb.getDownloads(3)) {
                     // Downloads are paused only while the binder exists; without it the path
                     // still switches.
                     if(Controller.this.downloadBinder != null) {
                        Controller.this.downloadBinder.getManager().pause(downloadFile, Controller.this.activity);
                        Controller.this.downloadDb.updatePauseState(2, downloadFile.Url, Boolean.TRUE);
                     }
                  }

                  BrowserStrings.currentDownloadPath = BrowserStrings.storageRoot + BrowserStrings.appFolder + File.separator;
               }
            }
         } else {
            BrowserApplication.storageLevel = 100.0F;
         }

      }
   }

   /**
    * Pauses and resumes downloads as connectivity changes, going through dispatchIntentWithDelay
    * so a burst is handled once.
    */
   class NetworkReceiver extends BroadcastReceiver {
      /**
       * Set when a running download or task was paused during this change, to decide whether to
       * show the toast; it is reset afterwards.
       */
      private boolean hasPauseDataChange = false;

      @Override
      public void onReceive(Context context, Intent intent) {
         try {
            // Broadcasts are ignored until resumeDownloads has set lastStartTime, and for 3
            // seconds after that. Example: with lastStartTime at 10000 ms, a broadcast at 11500 is
            // dropped and one at 13000 is handled.
            if(BrowserStrings.lastStartTime != 0L && System.currentTimeMillis() - BrowserStrings.lastStartTime >= 3000L) {
               String action = intent.getAction();
               if("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                  if(Controller.this.downloadDb == null) {
                     return;
                  }

                  Controller.this.dispatchIntentWithDelay(intent, (networkIntent) -> {
                     this.handleNetworkChange(context, networkIntent);
                  });
               }

            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      /**
       * Works from the broadcast's networkInfo extra; without it nothing happens.
       */
      private void handleNetworkChange(Context context, Intent intent) {
         ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
         NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
         NetworkInfo curNetInfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
         if(curNetInfo == null) {
            return;
         }

         int curNetworkType = curNetInfo.getType();
         boolean isWifiNetInvalid = curNetworkType == ConnectivityManager.TYPE_WIFI && (wifiInfo == null || !wifiInfo.isConnected());
         boolean isMobileNetInvalid = curNetworkType == ConnectivityManager.TYPE_MOBILE && (mobileInfo == null || !mobileInfo.isConnected());
         // A connected event while Wi-Fi is up restarts unpaused file downloads, when the binder
         // exists, and unpaused video tasks.
         if(NetworkInfo.State.CONNECTED == curNetInfo.getState() && wifiInfo != null && wifiInfo.isConnected()) {
            for(DownloadEntity downloadPauseFile : Controller.this.downloadDb.getDownloads(3)) {
               if(downloadPauseFile.ifPause == 0 && Controller.this.downloadBinder != null) {
                  Controller.this.enqueueDownload(downloadPauseFile, Boolean.TRUE, 0);
               }
            }

            for(VideoTaskItem downloadPauseVideo : Controller.this.downloadDb.getVideoTasks()) {
               if(downloadPauseVideo.getIfPause() == 0) {
                  Controller.this.startVideoTask(downloadPauseVideo, Boolean.TRUE);
               }
            }
         } else if(isWifiNetInvalid || isMobileNetInvalid) {
            // When the changed network is Wi-Fi or mobile and that network is no longer connected,
            // every stored download and video task is paused, whether or not it was running.
            for(DownloadEntity file : Controller.this.downloadDb.getDownloads(3)) {
               int pausePosition = file.ifPause;
               if(Controller.this.downloadBinder != null) {
                  Controller.this.pauseDownload(file);
                  if(pausePosition == 0) {
                     this.hasPauseDataChange = true;
                  }
               }
            }

            for(VideoTaskItem task : Controller.this.downloadDb.getVideoTasks()) {
               Controller.this.pauseDownload(task);
               if(task.getIfPause() == 0) {
                  this.hasPauseDataChange = true;
               }
            }

            // The toast says Wi-Fi was turned off, or that there is no network when mobile was
            // lost. It is skipped when the device is already back on Wi-Fi.
            if(this.hasPauseDataChange) {
               String message = "WIFI关闭，已暂停下载";
               if(isMobileNetInvalid) {
                  message = "无网络，已暂停下载";
               }

               Boolean isNetConnected = BrowserUtils.isNetworkConnected(Controller.this.activity);
               if(isNetConnected != null && isNetConnected.booleanValue()) {
                  this.hasPauseDataChange = false;
                  return;
               }

               BrowserUtils.showToastDelayed(Controller.this.activity, message, 4000L);
               this.hasPauseDataChange = false;
            }
         }

      }
   }

   /**
    * Work that dispatchIntentWithDelay defers.
    */
   interface IntentCallback {
      void accept(Intent intent);
   }
}
