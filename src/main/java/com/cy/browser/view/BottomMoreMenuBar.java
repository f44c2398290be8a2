/*
 * Builds the browser's bottom "more" menu panel: it binds the item views of the inherited
 * contentView, registers itself as their click listener and turns each click into a setting
 * toggle, a page action or an activity launch, after which the panel is closed. Toggles are stored
 * in the default SharedPreferences, PreferenceHelper and AppConfig, and mirrored in static flags
 * (BrowserApplication.nightMode, BrowserApplication.fullScreenMode and this class's noCacheMode)
 * that the icon-refresh methods read back to choose drawables. showMenu reloads the theme from
 * preferences, refreshes icons and badges, delegates to the base class, then updates which items
 * are enabled. Views are null until inflateLayout has run, and the static download badge is shared
 * by every instance.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.FeedBackActivity;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.PhotoActivity;
import com.cy.browser.R;
import com.cy.browser.SettingActivity;
import com.cy.browser.UserCentreActivity;
import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.money.util.LogUtils;
import com.cy.browser.money.util.MoneyManager;
import com.cy.browser.share.ShareHelper;
import com.cy.browser.task.TaskHandle;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.permission.ImageModeDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * Relies on BaseMoreMenuBar for contentView, context, the expanded flag, showMenu and
 * closeInstantly.
 */
public class BottomMoreMenuBar extends BaseMoreMenuBar implements View.OnClickListener {

    private ImageView translateIcon;
    private ImageView imageIcon;
    private SharedPreferences prefs;
    /**
     * Clickable rows collected by inflateLayout so that applyTheme can repaint all their
     * backgrounds in one loop; only the rows added there are repainted.
     */
    private List<View> optionItems = new ArrayList<>();
    private ImageView fullScreenIcon;
    private LinearLayout quickMenuLayout;
    private ImageView nightModeIcon;
    private TextView profileName;
    private BrowserHost webController;
    /**
     * Static, so every instance and BottomBar see one value; refreshThemeIcons reloads it from the
     * "noCacheOpen" preference and the no-trace click flips and stores it.
     */
    public static boolean noCacheMode;
    private RelativeLayout translateItem;
    private CircleImageView avatarIconView;
    private String logTag = "BottomMoreMenuBar";
    private ImageView imageBadgeView;
    private BrowserController uiController;
    private ImageModeDialog imageModeDialog;
    private TextView settingsLabel;
    /**
     * Holds "day" or "night" from the "browser_model" preference, defaulting to "day"; it stays
     * null until showMenu runs, so a night-mode click or icon refresh before then matches neither
     * branch.
     */
    private String currentTheme;
    private CircleImageView avatarButton;
    private ImageView downloadIcon;
    private ImageView historyIcon;
    private LinearLayout menuScrollView;
    private View shareItem;
    /**
     * Set when a remote avatar URL has been loaded, so applyTheme does not overwrite that picture
     * with a default drawable.
     */
    private boolean hasAvatar = false;
    private View toolsItem;
    private ImageView updateBadgeView;
    private View uaModeItem;
    private ImageView bookmarkIcon;
    private TextView downloadLabel;
    private RelativeLayout rootContent;
    private View refreshItem;
    private TextView bookmarkLabel;
    private ImageView uaSwitchIcon;
    private ImageView feedbackBadgeView;
    private TextView historyLabel;
    private Activity activity;
    private View homeItem;
    private ImageView noCacheIcon;
    private ImageView adInfoButton;
    /**
     * 下载红点
     */
    private static ImageView downloadBadgeView;
    /**
     * Navigation row made INVISIBLE when "more" is clicked, with quickMenuLayout shown in its
     * place.
     */
    private LinearLayout secondaryNavBar;

    /**
     * Fields are assigned before inflateLayout because it ends in refreshMenuIcons, which calls
     * uiController.resetBottomBar and reads uiController in setUserAgentImage.
     */
    public BottomMoreMenuBar(Activity activity,BrowserHost browserHost, BrowserController uiController) {
        super(activity);
        this.activity = activity;
        this.uiController = uiController;
        this.webController = browserHost;
        inflateLayout();
    }

    //设置图标
    private void setUserAgentImage(boolean showToast) {
        // A UA status of 1 means mobile and any other value desktop. The icon is updated on every
        // call, but the toast, the user-agent change, the reload and the global message run only
        // when showToast is true. Any exception, such as from URL encoding, is caught and only
        // printed.
        try {
            if (PreferenceHelper.getUaStatus(context) == 1)
            {
                uaSwitchIcon.setImageResource(BrowserApplication.nightMode ? R.drawable.ua_phone_night : R.drawable.ua_phone);
                if (showToast) {
                    Toast.makeText(context, "UA已切换为手机版", Toast.LENGTH_LONG).show();
                    // Blank pages keep their user agent and are not reloaded; only the toast and
                    // the message are shown.
                    if (!uiController.getCurrentTab().isBlankPage()) {
                        uiController.getCurrentTab().webView.getSettings().setUserAgentString(
                                DeviceUtils.getMobileUserAgent(context));
                        uiController.getCurrentTab().reload();
                    }
                    BrowserUtils.showGlobalMessage("click_phone_ua");

                }
            } else {
                uaSwitchIcon.setImageResource(BrowserApplication.nightMode ? R.drawable.ua_pc_night : R.drawable.ua_pc);
                if (showToast) {
                    Toast.makeText(context, "UA已切换为电脑版", Toast.LENGTH_LONG).show();
                    if (!uiController.getCurrentTab().isBlankPage()) {
                        uiController.getCurrentTab().webView.getSettings().setUserAgentString(
                                DeviceUtils.getDesktopUserAgent(context));
                        //百度网盘手机版地址改为电脑版地址后跳转
                        String url = uiController.getCurrentTab().webView.getUrl();
                        // When the current URL contains the mobile path prefix (case-insensitive),
                        // it is rewritten to the desktop path and the query suffix is appended
                        // unless the URL already ends with "&vmode=list"; other pages are simply
                        // reloaded with the new user agent.
                        Pattern pattern = Pattern.compile("https://pan.baidu.com/wap/",   Pattern.CASE_INSENSITIVE);
                        Matcher m = pattern.matcher(url);
                        if (m.find()){
                            url =  url.replaceAll("(?i)https://pan.baidu.com/wap/","https://pan.baidu.com/disk/");
                            if (!url.toLowerCase().endsWith("&vmode=list")){
                                url=url + "all?path=%2F&vmode=list";
                            }
                            // location.replace navigates without adding a history entry, so Back
                            // does not return to the mobile page.
                            url="location.replace('" + url + "')";
                            uiController.getCurrentTab().webView.loadJs(url);
                        }else{
                            uiController.getCurrentTab().reload();
                        }
                        // Only URLs starting with "http" are reported; the URL is percent-encoded
                        // as UTF-8 so that its own query survives as one parameter, and no
                        // callback is passed for the response.
                        String pageUrl = uiController.getCurrentTab().getUrl();
                        if (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("http")) {
                            pageUrl = URLEncoder.encode(pageUrl, "UTF-8");
                            HttpClient2.get(context,
                                    "https://service.browser-host.example/service/addurlchangepclog?url="
                                            + pageUrl, null);
                        }
                    }
                    // The message key depends on whether an animation is currently attached to the
                    // UA icon.
                    if (uaSwitchIcon.getAnimation() != null) {
                        BrowserUtils.showGlobalMessage("click_pc_ua_animation");
                    } else {
                        BrowserUtils.showGlobalMessage("click_pc_ua");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from inflateLayout and from showMenu with menuType 1. Badges are refreshed first; the
     * night icon shows the mode a tap would switch to, so the night theme gets the day icon. The
     * image icon uses the numbered drawables unless the AppConfig image type is "-1", and the UA
     * icon is synced without a toast.
     */
    private void refreshMenuIcons() {
        //小红点
        refreshBadges();

        //刷新主题
        boolean show = !"-1".equals(AppConfig
                .getImageShowType(context));
        if ("night".equals(currentTheme)) {
            nightModeIcon.setImageResource(R.drawable.night_mode_day);
        } else if ("day".equals(currentTheme)) {
            nightModeIcon.setImageResource(R.drawable.night_mode_night);
        }
        if (show) {
            if (BrowserApplication.nightMode) {
                imageIcon.setImageResource(2131165881);
            }else{
                imageIcon.setImageResource(2131166426);
            }
        }else{
            if (BrowserApplication.nightMode ) {
                imageIcon.setImageResource(R.drawable.image_mode_hidden_night);
            }else{
                imageIcon.setImageResource(R.drawable.image_mode_hidden);
            }
        }
        setUserAgentImage(false);
    }

    /**
     * 更新下载红点
     *
     * @param context
     */
    public static void updateDownloadBadge(Context context) {
        // Uses the static view assigned only in inflateLayout, so at least one instance must have
        // been built before this is called.
        boolean show = PreferenceHelper.isShowDownloadNotice(context);
        downloadBadgeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void openUserCentre() {
        // Extra "from" = 10 and request code 1070 identify this launch; starting from
        // uiController.activity routes the result to that activity's onActivityResult.
        Intent intent = new Intent(context, UserCentreActivity.class);
        intent.putExtra("from", 10);
        uiController.activity.startActivityForResult(intent, 1070);
    }

    // 关闭全屏模式
    private void exitFullScreen() {
        // The flag is cleared first, then the title bar, system full-screen state, exit button and
        // bars are restored; the stored full-screen flag is saved as false and the saved X/Y
        // positions are reset to -1.
        BrowserApplication.fullScreenMode = false;
        if (BrowserApplication.nightMode) {
            fullScreenIcon.setImageResource(R.drawable.fullscreen_off_night);
        } else {
            fullScreenIcon.setImageResource(R.drawable.fullscreen_off);
        }
        uiController.setTitleBarShown(true);
        FullScreenUtils.exitFullScreen(uiController.activity); //退出全屏
        uiController.hideExitFullScreenButton();
        uiController.showBars();
        BrowserApplication.hasFlagFive = false;
        Toast.makeText(activity, "全屏模式已关闭", Toast.LENGTH_SHORT).show();
        PreferenceHelper.setIsFullScreen(activity, false);
        PreferenceHelper.setFullX(activity, -1);
        PreferenceHelper.setFullY(activity, -1);
    }

    //开启全屏
    private void enterFullScreen() {
        // Mirrors exitFullScreen in reverse, but leaves the saved X/Y positions untouched.
        BrowserApplication.fullScreenMode = true;
        uiController.setTitleBarShown(false);
        FullScreenUtils.enterFullScreen(uiController.activity); //进入全屏
        uiController.showExitFullScreenButton();
        if (BrowserApplication.nightMode) {
            fullScreenIcon.setImageResource(2131165879);
        } else {
            fullScreenIcon.setImageResource(2131166514);
        }
        Toast.makeText(activity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
        PreferenceHelper.setIsFullScreen(activity, true);
    }


    /**
     * When the AppConfig image type is "-1", the "_hidden" drawables are chosen; any other value
     * uses the numbered ones, each in its night or day variant.
     */
    private void refreshImageModeIcon() {
        boolean imageTypeOff = "-1".equals(AppConfig
                .getImageShowType(context));
        if (BrowserApplication.nightMode) {
            if (imageTypeOff) {
                imageIcon.setImageResource(R.drawable.image_mode_hidden_night);

            } else {
                imageIcon.setImageResource(2131165881);
            }
        } else {
            if (imageTypeOff) {
                imageIcon.setImageResource(R.drawable.image_mode_hidden);
            } else {
                imageIcon.setImageResource(2131166426);
            }
        }
    }

    /**
     * Exposes the inherited contentView so the caller can place the panel.
     */
    public View getBottomMenuBar() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_home:
                // Acts only while the web fragment is visible; refreshItemStates also makes this
                // row unclickable otherwise.
                if (uiController.isWebFragmentVisible()) {
                    webController.showHome();
                }
                break;
            case R.id.menu_translate:
                // The persisted translate flag is flipped, and the script is injected only when
                // switching on; switching off only stores the flag, and the icon follows at the
                // next refreshThemeIcons. The toast is delayed by 2000 ms, and context is cast to
                // Activity.
                boolean openType = PreferenceHelper.isOpenTranslateType(context);
                PreferenceHelper.setOpenTranslateType(context, !openType);
                if (!openType) {
                    try {
                        if (webController.getCurrentTab().getWebView() != null){
                            webController.getCurrentTab().getWebView()
                                    .loadJs(DeviceUtils.translateScript);
                            BrowserUtils.showToastDelayed((Activity) context, "正在翻译页面...", 2000L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.menu_night_mode: {
                // commit() writes the preference synchronously. The static nightMode flag is
                // updated before uiController.applyTheme so the theme code sees the new value; the
                // task handle, if one exists, is then refreshed.
                if ("day".equals(currentTheme)) {
                    prefs.edit().putString("browser_model", "night").commit();
                    currentTheme = "night";
                    BrowserApplication.nightMode = true;
                } else if ("night".equals(currentTheme)) {
                    prefs.edit().putString("browser_model", "day").commit();
                    currentTheme = "day";
                    BrowserApplication.nightMode = false;
                }
                uiController.applyTheme();
                refreshThemeIcons();

                TaskHandle taskHandle = MoneyManager.getInstance().getTaskHandle();
                if (taskHandle != null) {
                    taskHandle.refresh();
                }
            }
            break;
            case R.id.menu_bookmark:
                openBookmarks(0);
                break;
            case R.id.menu_refresh:
                uiController.getCurrentTab().reload();
                webController.setNightMode(false);
                break;
            case R.id.menu_settings: {
                // The current tab URL is passed as "recentlyurl", staying empty when there is no
                // controller or tab; request code 88, and the update badge is hidden once settings
                // are opened.
                String from = "";
                if (webController != null && webController.getCurrentTab() != null) {
                    from = webController.getCurrentTab().getUrl();
                }
                Intent intent = new Intent();
                intent.setClass(uiController.activity, SettingActivity.class);
                intent.putExtra("recentlyurl", from);
                uiController.activity.startActivityForResult(intent, 88);
                updateBadgeView.setVisibility(View.GONE);
            }
            break;
            case R.id.menu_fullscreen:
                // On x86 devices the toggle does nothing and the panel stays open;
                // refreshFullScreenIcon shows separate icons for this case.
                if (BrowserApplication.isX86Device) {
                    return;
                }
                // Three cases: not full screen on a blank page sets only the flag, icon and
                // preference, without entering system full screen; not full screen on a real page
                // calls enterFullScreen; any other state exits. For example, a first tap on the
                // home page sets the flag, and a second tap takes the exit branch.
                if (!FullScreenUtils.isFullScreen() && !BrowserApplication.fullScreenMode && webController.getCurrentTab().isBlankPage()) {
                    BrowserApplication.fullScreenMode = true;
                    if (BrowserApplication.nightMode) {
                        fullScreenIcon.setImageResource(2131165879);
                    } else {
                        fullScreenIcon.setImageResource(2131166514);
                    }
                    Toast.makeText(activity, "全屏模式已开启", Toast.LENGTH_SHORT).show();
                    PreferenceHelper.setIsFullScreen(activity, true);
                } else if (!FullScreenUtils.isFullScreen() && !BrowserApplication.fullScreenMode && !webController.getCurrentTab().isBlankPage()) {
                    enterFullScreen();
                } else {
                    exitFullScreen();
                }

                break;
            case R.id.menu_share: {
                // A thumbnail of the current web view is shared together with the tab title and
                // its original URL.
                Bitmap bitmap = BrowserUtils.captureWebViewThumbnail(activity, webController.getCurrentTab().getWebView());
                ShareHelper.shareWebPage(context, uiController.getCurrentTab().getTitle(),
                        uiController.getCurrentTab().getOriginalUrl(), bitmap);
            }
            break;
            case R.id.menu_download: {
                // The download notice is cleared before the storage check, so it is cleared even
                // when storage is unavailable and the method returns with the panel still open.
                PreferenceHelper.setShowDownloadNotice(activity, false);
                boolean isMounted = com.cy.browser.utils.ActivityUtils.isStorageAvailable();
                if (!isMounted) {
                    Toast.makeText(context, context.getString(R.string.storage_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent downloadManager = new Intent();
                downloadManager.setClass(context, DownloadManagerActivity.class);
                DeviceUtils.startActivity(context, downloadManager);
            }
            break;
            case R.id.menu_ad_info: {
                BrowserWebView web = webController.getCurrentTab().getWebView();
                if (web != null){
                    // Calls the page-side toApp bridge with two zeros, the browser user agent and
                    // the document URL; a null web view skips the call.
                    web.loadJs("toApp.uploadAdInfo(0, 0, navigator.userAgent, document.URL);");
                }
            }
            break;

            //清理缓存或关闭所有标签
            case R.id.menu_exit: {
                // With the no-notice setting on, only the web cache is cleared; otherwise all tabs
                // are closed.
                if (PreferenceHelper.isSettingNoNotice(context)) {
                    webController.clearWebCache();
                } else {
                    webController.closeAllTabs();
                }

                //记录最后清理时间
                LogUtils.logDebug(logTag, "存储最后时间");
                // The current time in milliseconds is stored as a decimal string.
                long countDown = new Date().getTime();
                PreferenceHelper.setCountDown(context, countDown + "");
            }
            break;

            case R.id.menu_photos: {
                // The photo badge is dismissed before the storage check, as with downloads.
                dismissImageBadge();
                if (!com.cy.browser.utils.ActivityUtils.isStorageAvailable()) {
                    Toast.makeText(context, context.getString(R.string.storage_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent imageList = new Intent();
                imageList.setClass(context, PhotoActivity.class);
                DeviceUtils.startActivity(context, imageList);
            }
            break;

            // Both the name text and the avatar button open the user centre.
            case R.id.menu_user_name:
            case R.id.menu_avatar_button: {
                openUserCentre();
            }
            break;

            case R.id.menu_feedback: {
                // Clearing the static hasFeedbackMessage flag keeps refreshBadges from showing the
                // feedback badge again.
                String from = "";
                if (webController != null && webController.getCurrentTab() != null) {
                    from = webController.getCurrentTab().getUrl();
                }
                Intent intent = new Intent(context, FeedBackActivity.class);
                intent.putExtra("recentlyurl", from);
                feedbackBadgeView.setVisibility(View.GONE);
                BrowserApplication.hasFeedbackMessage = false;
                DeviceUtils.startActivity(context, intent);
            }
            break;

            case R.id.menu_image_mode:
                // Type "-1" opens a dialog that sets "1" (images on WiFi only) or "2" (no images);
                // any other value is set back to "-1". The icon refresh after this runs while the
                // dialog is still open, so a choice made in it appears at a later refresh.
                if ("-1".equals(AppConfig.getImageShowType(context))) {
                    //4G网络加载图片开关
                    ImageModeDialog.Builder builder = new ImageModeDialog.Builder(context);
                    builder.setStyle(1);
                    builder.setNightMode(BrowserApplication.nightMode);
                    // imageModeDialog is assigned by create() before show(), so it is non-null by
                    // the time a button is clicked; every button ends with dismiss.
                    builder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_bottom_image_4g://wifi下显示图片
                                    AppConfig.setImageShowType(context, "1");
                                    Toast.makeText(context, "已开启智能无图，仅在WiFi下显示图片", Toast.LENGTH_SHORT).show();
                                    break;
                                case R.id.tv_bottom_image_no:
                                    AppConfig.setImageShowType(context, "2");
                                    Toast.makeText(context, "已开启无图模式", Toast.LENGTH_SHORT).show();
                                    break;
                                case R.id.tv_no_image_canle:
                                    imageModeDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                            imageModeDialog.dismiss();
                        }
                    });
                    imageModeDialog = builder.create();
                    imageModeDialog.show();
                } else {
                    Toast.makeText(context, "已关闭无图模式", Toast.LENGTH_SHORT).show();
                    AppConfig.setImageShowType(context, "-1");
                }
                refreshImageModeIcon();

                break;

            case R.id.menu_no_cache:
                //无痕浏览开关
                if (noCacheMode) {
                    noCacheIcon.setImageResource(R.drawable.no_cache_off);
                    noCacheMode = false;
                    Toast.makeText(context, "无痕浏览已关闭", Toast.LENGTH_LONG).show();
                    prefs.edit().putBoolean("noCacheOpen", noCacheMode).commit();
                    BottomBar.noTraceIndicator.setVisibility(View.GONE);
                } else {
                    noCacheIcon.setImageResource(R.drawable.no_cache_on);
                    noCacheMode = true;
                    Toast.makeText(context, "无痕浏览已开启", Toast.LENGTH_LONG).show();
                    prefs.edit().putBoolean("noCacheOpen", noCacheMode).commit();
                    BottomBar.noTraceIndicator.setVisibility(View.VISIBLE);
                }
                refreshThemeIcons();
                break;

            case R.id.menu_more:
                // INVISIBLE keeps the tools slot's space on blank pages; the navigation row is
                // swapped for the quick layout, and return keeps the panel open.
                if (uiController.getCurrentTab().isBlankPage()) {
                    toolsItem.setVisibility(View.INVISIBLE);
                } else {
                    toolsItem.setVisibility(View.VISIBLE);
                }
                secondaryNavBar.setVisibility(View.INVISIBLE);
                quickMenuLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.menu_ua:
                // Status 1 becomes 2 and any other value becomes 1, for example 2 gives mobile and
                // 1 gives desktop; the icon, the user agent and the page then follow.
                PreferenceHelper.setUaStatus(context, (PreferenceHelper.getUaStatus(context) == 1) ?
                        2 : 1);
                //设置UA图标
                setUserAgentImage(true);

                break;
            case R.id.menu_tools:
                webController.showFindBar();
                break;
            default:
                break;
        }
        closeInstantly();
    }

    public void refreshThemeIcons() {
        // Reloads the preferences and noCacheMode from storage, so the static flag follows the
        // persisted value, then chooses the no-trace, full-screen, ad-info and translate icons by
        // night mode and by each setting.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        noCacheMode = prefs.getBoolean("noCacheOpen", false);
        if (BrowserApplication.nightMode) {
            if (noCacheMode) { //无痕
                noCacheIcon.setImageResource(2131165882);
            } else {
                noCacheIcon.setImageResource(2131165905);
            }

            if (BrowserApplication.fullScreenMode) {
                fullScreenIcon.setImageResource(2131165879);
            } else {
                fullScreenIcon.setImageResource(R.drawable.fullscreen_off_night);
            }

            adInfoButton.setImageResource(2131165436);
            translateIcon.setImageResource(PreferenceHelper.isOpenTranslateType(context) ? R.drawable.translate_on_web : R.drawable.translate_off_web);
        } else {
            adInfoButton.setImageResource(2131165437);
            if (noCacheMode) { //无痕
                noCacheIcon.setImageResource(R.drawable.no_cache_on);
            } else {
                noCacheIcon.setImageResource(R.drawable.no_cache_off);
            }

            if (BrowserApplication.fullScreenMode) {
                fullScreenIcon.setImageResource(2131166514);
            } else {
                fullScreenIcon.setImageResource(R.drawable.fullscreen_off);
            }

            translateIcon.setImageResource(PreferenceHelper.isOpenTranslateType(context) ? R.drawable.translate_on : R.drawable.translate_off);


        }
    }

    /**
     * Reports the base class's expanded flag.
     */
    public boolean isShowing() {
        return expanded;
    }

    @Override
    public void showMenu(int menuType) {
        //加载主题
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The theme is read before refreshMenuIcons because that method picks the night icon from
        // currentTheme; only menuType 1 refreshes icons and badges before the base class shows the
        // panel.
        currentTheme = prefs.getString("browser_model", "day");
        if (menuType == 1) {
            refreshMenuIcons();
        }
        super.showMenu(menuType);
        refreshItemStates();
        refreshThemeIcons();
    }


    public void inflateLayout() {
        // Binds views from contentView, registers this as listener and adds each clickable row to
        // optionItems, then sets badges and icons; each further call would append the rows to
        // optionItems again.
        uaSwitchIcon = contentView.findViewById(R.id.menu_ua_icon);
        menuScrollView = contentView.findViewById(R.id.menu_scroll);
        rootContent = contentView.findViewById(R.id.menu_root);
        secondaryNavBar = contentView.findViewById(R.id.menu_secondary_nav);
        quickMenuLayout = contentView.findViewById(R.id.menu_quick_layout);
        nightModeIcon = contentView.findViewById(R.id.menu_night_mode_icon);
        fullScreenIcon = contentView.findViewById(R.id.menu_fullscreen_icon);
        noCacheIcon = contentView.findViewById(R.id.menu_no_cache_icon);
        imageIcon = contentView.findViewById(R.id.menu_image_mode_icon);
        translateIcon = contentView.findViewById(R.id.menu_translate_icon);

        //个人中心
        profileName = findViewById(R.id.menu_user_name);
        profileName.setOnClickListener(this);

        settingsLabel = findViewById(R.id.menu_settings_label);

        //清理缓存
        View clearDataItem = contentView.findViewById(R.id.menu_exit);
        clearDataItem.setOnClickListener(this);
        optionItems.add(clearDataItem);

        //夜间模式
        View nightModeItem = contentView.findViewById(R.id.menu_night_mode);
        nightModeItem.setOnClickListener(this);
        optionItems.add(nightModeItem);

        //书签历史
        View bookmarksItem = contentView.findViewById(R.id.menu_bookmark);
        bookmarksItem.setOnClickListener(this);
        optionItems.add(bookmarksItem);

        avatarIconView = contentView.findViewById(R.id.menu_avatar_icon);
        avatarButton = contentView.findViewById(R.id.menu_avatar_button);
        avatarButton.setOnClickListener(this);
        // Initial avatar and border follow the current night mode; refreshLoginState can later
        // replace the picture.
        if (BrowserApplication.nightMode) {
            avatarIconView.setBorderColor(Color.parseColor("#1B1F24"));
            avatarIconView.setImageResource(R.drawable.avatar_default_night);
        } else {
            avatarIconView.setBorderColor(Color.parseColor("#FFFFFF"));
            avatarIconView.setImageResource(R.drawable.avatar_default);
        }

        //广告信息上报
        adInfoButton = contentView.findViewById(R.id.menu_ad_info);
        adInfoButton.setOnClickListener(this);

        //反馈小红点
        feedbackBadgeView = contentView.findViewById(R.id.menu_feedback_badge);

        homeItem = contentView.findViewById(R.id.menu_home);
        homeItem.setOnClickListener(this);
        optionItems.add(homeItem);

        toolsItem = contentView.findViewById(R.id.menu_tools);
        toolsItem.setOnClickListener(this);
        optionItems.add(toolsItem);

        /**
         * 反馈
         */
        View btnFeedback = contentView.findViewById(R.id.menu_feedback);
        btnFeedback.setOnClickListener(this);
        optionItems.add(btnFeedback);

        /**
         * 图片
         */
        View photoItem = contentView.findViewById(R.id.menu_photos);
        photoItem.setOnClickListener(this);
        optionItems.add(photoItem);

        /**
         * 下载管理
         */
        View downloadItem = contentView.findViewById(R.id.menu_download);
        downloadItem.setOnClickListener(this);
        optionItems.add(downloadItem);

        /**
         * 设置
         */
        View btnSetting = contentView.findViewById(R.id.menu_settings);
        btnSetting.setOnClickListener(this);
        optionItems.add(btnSetting);

        /**
         * 无痕浏览
         */
        View noCacheItem = contentView.findViewById(R.id.menu_no_cache);
        noCacheItem.setOnClickListener(this);
        optionItems.add(noCacheItem);

        /**
         * 全屏,正常
         */
        View fullScreenItem = contentView.findViewById(R.id.menu_fullscreen);
        fullScreenItem.setOnClickListener(this);
        optionItems.add(fullScreenItem);

        /**
         * 图片 无图 模式
         */
        View imageItem = contentView.findViewById(R.id.menu_image_mode);
        imageItem.setOnClickListener(this);
        optionItems.add(imageItem);

        /**
         * 更多
         */
        View moreItem = contentView.findViewById(R.id.menu_more);
        moreItem.setOnClickListener(this);
        optionItems.add(moreItem);


        historyIcon = contentView.findViewById(R.id.menu_history_icon);
        bookmarkIcon = contentView.findViewById(R.id.menu_bookmark_icon);
        downloadLabel = contentView.findViewById(R.id.menu_download_label);

        shareItem = contentView.findViewById(R.id.menu_share);
        shareItem.setOnClickListener(this);
        optionItems.add(shareItem);

        translateItem = contentView.findViewById(R.id.menu_translate);
        translateItem.setOnClickListener(this);
        optionItems.add(translateItem);

        refreshItem = contentView.findViewById(R.id.menu_refresh);
        refreshItem.setOnClickListener(this);
        optionItems.add(refreshItem);

        uaModeItem = contentView.findViewById(R.id.menu_ua);
        uaModeItem.setOnClickListener(this);
        optionItems.add(uaModeItem);

        downloadIcon = contentView.findViewById(R.id.menu_download_icon);
        historyLabel = contentView.findViewById(R.id.menu_history_label);
        bookmarkLabel = contentView.findViewById(R.id.menu_bookmark_label);

        // refreshBadges drives this view from the image notice and downloadBadgeView from the
        // download notice.
        imageBadgeView = contentView.findViewById(R.id.menu_download_badge);

        downloadBadgeView = contentView.findViewById(R.id.menu_download_badge2);

        //设置更新红点
        updateBadgeView = contentView.findViewById(R.id.menu_settings_icon);
        // The settings icon view serves as the update badge and is hidden again once settings are
        // opened.
        updateBadgeView.setVisibility(BrowserUtils.needsAppUpdate(context) ? View.VISIBLE : View.GONE);
        refreshMenuIcons();
        refreshThemeIcons();
    }

    /**
     * 应用主题
     *
     */
    public void applyTheme(TypedValue typedValue) {
        //更改菜单主题
        menuScrollView.setBackgroundResource(typedValue.resourceId);
        rootContent.setBackgroundResource(typedValue.resourceId);
        secondaryNavBar.setBackgroundResource(typedValue.resourceId);
        for (View item : optionItems) {
            item.setBackgroundResource(typedValue.resourceId);
        }
        if (BrowserApplication.nightMode) {
            settingsLabel.setBackgroundColor(Color.parseColor("#23262B"));
            if (!hasAvatar){
                avatarIconView.setImageResource(R.drawable.avatar_default_night);
            }
            avatarIconView.setBorderColor(Color.parseColor("#1B1F24"));
            adInfoButton.setImageResource(2131165436);
        } else {
            settingsLabel.setBackgroundColor(Color.parseColor("#f0f0f0"));
            if (!hasAvatar){
                avatarIconView.setImageResource(R.drawable.avatar_default);
            }
            avatarIconView.setBorderColor(Color.WHITE);
            adInfoButton.setImageResource(2131165437);
        }

        refreshFullScreenIcon();
    }

    /**
     * 刷新登录状态和头像
     *
     */
    public void refreshLoginState() {
        // Login type 0 means logged out and shows the login prompt with a default avatar.
        // Otherwise the name is cleared and a non-empty icon URL is loaded through Glide; without
        // a URL, type 3 gets the phone-user avatar and other types get the default.
        LogUtils.logDebug(logTag, "用户ID==" + PreferenceHelper.getMoneyLoginLd(context));
        if (PreferenceHelper.getUserLoginType(getContext()) != 0) {
            String imgurl = PreferenceHelper.getUserIcon(getContext());
            profileName.setText("");
            if (imgurl != null && !imgurl.isEmpty()) {
                Glide.with(activity).load(imgurl).into(avatarIconView);
                hasAvatar = true;
            } else {
                if (PreferenceHelper.getUserLoginType(getContext()) == 3) {
                    avatarIconView.setImageResource(R.drawable.avatar_phone_user);
                } else {
                    if ( BrowserApplication.nightMode ){
                        avatarIconView.setImageResource(R.drawable.avatar_default_night);
                    }else{
                        avatarIconView.setImageResource(R.drawable.avatar_default);
                    }
                    hasAvatar = false;
                }
            }
        } else {
            profileName.setText("立即登录");
            if (BrowserApplication.nightMode) {
                avatarIconView.setImageResource(R.drawable.avatar_default_night);
            } else {
                avatarIconView.setImageResource(R.drawable.avatar_default);
            }
            hasAvatar = false;
        }
    }

    /**
     * 打开书签历史
     *
     * @param pos
     */
    public void openBookmarks(int pos) {
        // The position is passed as "position" with request code 0; context must be a
        // BrowserActivity for the cast to succeed, and onClick passes 0.
        Intent intent = new Intent();
        intent.putExtra("position", pos);
        intent.setClass(context, BookmarkHistoryActivity.class);
        ((BrowserActivity) context)
                .startActivityForResult(intent, 0);
    }

    public void refreshFullScreenIcon() {
        // Chooses icons only by the x86 flag and night mode, not by fullScreenMode.
        if (BrowserApplication.isX86Device) {
            if (BrowserApplication.nightMode) {
                fullScreenIcon.setImageResource(2131165902);
            } else {
                fullScreenIcon.setImageResource(2131166512);
            }
        } else {
            if (BrowserApplication.nightMode) {
                fullScreenIcon.setImageResource(R.drawable.fullscreen_off_night);
            } else {
                fullScreenIcon.setImageResource(R.drawable.fullscreen_off);
            }
        }
    }

    /**
     * Synchronized on the instance. Each badge view is checked for null, and a null context
     * returns before the bottom bar is reset.
     */
    public synchronized void refreshBadges() {
        if (context == null) {
            return;
        }
        if (imageBadgeView != null) {
            imageBadgeView.setVisibility(PreferenceHelper.isShowImgNotice(context) ? View.VISIBLE
                    : View.GONE);
        }
        if (downloadBadgeView != null) {
            downloadBadgeView.setVisibility(PreferenceHelper.isShowDownloadNotice(context) ? View.VISIBLE : View.GONE);
        }
        if (feedbackBadgeView != null) {
            feedbackBadgeView.setVisibility(BrowserApplication.hasFeedbackMessage ? View.VISIBLE : View.GONE);
        }

        uiController.resetBottomBar();
    }


    public void dismissImageBadge() {
        // The notice preference is persisted before the view is hidden, so later refreshBadges
        // calls keep it hidden.
        PreferenceHelper.setShowImgNotice(context, false);
        imageBadgeView.setVisibility(View.GONE);
    }

    public void refreshItemStates() {
        // Share and download are reset to enabled on every call; any exception, such as a missing
        // resource or view, is only printed.
        try {
            if (uiController != null) {
                shareItem.setClickable(true);
                downloadIcon.setImageResource(R.drawable.download_enabled);
                downloadLabel.setTextColor(getResources().getColor(R.color.menu_item_text));
                // The home and tools items and the ad info button are active only while
                // the web fragment is visible. Otherwise the history and bookmark entries get the
                // dimmed colours.
                if (!uiController
                        .isWebFragmentVisible()) {
                    historyLabel.setTextColor(BrowserApplication.nightMode ?
                            Color.parseColor("#353c41") : getResources().getColor(R.color.menu_item_text_disabled));
                    historyIcon.setImageResource(BrowserApplication.nightMode ?
                            R.drawable.history_disabled_night : R.drawable.history_disabled);
                    bookmarkLabel.setTextColor(BrowserApplication.nightMode ?
                            Color.parseColor("#353c41") : getResources().getColor(R.color.menu_item_text_disabled));
                    bookmarkIcon.setImageResource(BrowserApplication.nightMode ?
                            R.drawable.bookmark_disabled_night : R.drawable.bookmark_disabled);
                    homeItem.setClickable(false);
                    toolsItem.setClickable(false);
                    adInfoButton.setVisibility(View.GONE);
                } else {
                    historyIcon.setImageResource(R.drawable.history_enabled);
                    bookmarkIcon.setImageResource(R.drawable.bookmark_enabled);
                    bookmarkLabel.setTextColor(getResources().getColor(R.color.menu_item_text));
                    historyLabel.setTextColor(getResources().getColor(R.color.menu_item_text));
                    homeItem.setClickable(true);
                    toolsItem.setClickable(true);
                    adInfoButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
