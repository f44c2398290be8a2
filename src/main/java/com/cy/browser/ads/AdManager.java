/*
 * Decides whether and which ad to show when the app asks, then chains fallbacks until one source
 * shows or the chain runs out. requestAd gates on config and device checks, reads a string array
 * from AppConfig.getScc into adConfig, and picks a splash path or a mediated full-screen load.
 * Each failure callback hands off to another loader: full screen falls to a splash, splash falls
 * to another full screen, and the last stop is showGdtSplash. A separate WebView path loads a
 * full-screen video and passes results through messageHandler, which shows the ad or calls a page
 * script. The singleton's fields are shared by every path.
 */
package com.cy.browser.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cy.browser.R;
import com.tormetra.publiccode.permission.AdSdkHolder;
import com.tormetra.publiccode.permission.ConfigPrefs;
import com.tormetra.publiccode.permission.StatUrlBuilder;
import com.tormetra.publiccode.permission.StatusBarUtils;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.permission.DatabaseFactory;
import com.tormetra.publiccode.permission.AppConfig;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class AdManager {
    /**
     * Created on the first getInstance call and reused after that, so all fields below are shared
     * across every request.
     */
    private static AdManager instance;

    String logTag = "adutilstest";
    private FullScreenVideoLoader fullScreenLoader;



    /**
     * Set when the mediated splash load fails, so a later render-failure callback from the same
     * load does not start a second fallback.
     */
    boolean splashLoadFailed;
    private String[] adConfig;
    /**
     * Holds the ad from loadFullScreenVideoForWebView between its load callback and the Handler's
     * show step; it is cleared after showing and by release.
     */
    TTFullScreenVideoAd fullScreenAd;
    /**
     * True between a successful mediated load or cache and the first show; showFullScreenVideo
     * checks it and clears it after showing.
     */
    private boolean fullScreenReady;
    private boolean showOnCache;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first called getInstance; callbacks send messages here so the show and script calls run on
     * that thread.
     */
    Handler messageHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent when the WebView ad's video is cached; msg.obj is the Context passed in,
                // cast to Activity to show the ad.
                case 2:
                    //拿到素材，开始播放
                    if (fullScreenAd != null) {
                        //在获取到广告后展示
                        fullScreenAd.showFullScreenVideoAd((Activity) msg.obj, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Cleared so a second cached message does nothing instead of showing the
                        // same ad again.
                        fullScreenAd = null;
                    }
                    break;
                // Sent on load error; tells the page's resetCookie script function 0.
                case 3:
                    try {
                        ((WebView) msg.obj).loadUrl("javascript:resetCookie(" + 0 + ");");
                    }   catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Sent when the WebView ad is closed; tells the page's resetCookie script function
                // 1.
                case 4:
                    try {
                        ((WebView) msg.obj).loadUrl("javascript:resetCookie(" + 1 + ");");
                    }   catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }


    //类型 5：插全屏
    public void requestAd(Context context, int type) {
        // Nothing is requested unless the review-state flag is on and neither blacklist nor
        // ad-disabled check fires; adConfig is only refreshed past this gate.
        if (!ConfigPrefs.isReviewStateOn(context) || AppConfig.isWyBlack(context) || DeviceUtils.isAdDisabled(context)) {
            return;
        } else {
            adConfig = AppConfig.getScc(context);
        }
        // Type 5 skips all splash logic and only loads a mediated full screen with the
        // config-driven code id and no splash fallback.
        if (type == 5) {
            loadGroMoreFullScreen(context, false, false);
            return;
        } else if (adConfig[4].equals("5")) {//不显示开屏
            AppConfig.incrementSplashCount(context);
            return;
        }
        // Entry 9 equal to "1" makes every later full-screen failure fall back to a mediated
        // splash rather than to the default splash.
        boolean alwaysContainsSplashAd = adConfig.length >= 10 && adConfig[9].equals("1");
        //开屏
        if (DeviceUtils.shouldShowSplash(context, adConfig)) {
            // The splash counter is bumped before showing, so it counts attempts, not successful
            // shows.
            AppConfig.incrementSplashCount(context);
            showSplash(context, alwaysContainsSplashAd);
        } else {
            //预请求全屏，有视频缓存时立即播放
            loadGroMoreFullScreen(context, false, alwaysContainsSplashAd);
        }
    }

    //alwaysContainSplashAd:每次全屏，都含有开屏广告
    private void showSplash(Context context, boolean alwaysContainSplashAd) {

        //0--默认开屏/1--穿山甲全屏/2--gro开屏/3--gro全屏
        if (DeviceUtils.isGdtPreferred(context)) {//优先优量汇
            // The GDT-preferred device check overrides entry 7 entirely.
            showGdtSplash(context);
        } else {
            // Entry 7 selects the splash source; a config shorter than eight entries uses the
            // default, and a value other than "0" to "3" shows nothing.
            if (adConfig.length >= 8) {
                if (adConfig[7].equals("0")) {
                    // For example "3" calls loadGroMoreFullScreen with loadStandardAd true, which
                    // forces the fixed resource code id.
                    showDefaultSplash(context);
                } else if (adConfig[7].equals("1")) {
                    loadCsjFullScreen(context, alwaysContainSplashAd);
                } else if (adConfig[7].equals("2")) {
                    showGroMoreSplash(context, alwaysContainSplashAd);
                } else if (adConfig[7].equals("3")) {
                    loadGroMoreFullScreen(context, true, alwaysContainSplashAd);
                }
            } else {
                showDefaultSplash(context);
            }
        }
    }


    //显示defaut开屏

    private void showDefaultSplash(Context context) {
        // The default splash is the same as the GDT splash, so every default route ends in
        // showGdtSplash.
        showGdtSplash(context);

    }

    //显示优量汇广告

    private void showGdtSplash(Context context) {
        // Covers the whole window's content area with a new container, shows the SplashAD into it,
        // and removes the container when there is no ad, when the ad is dismissed, or when setup
        // throws.
        String packageName = context.getPackageName();
        // For the three listed package names no GDT splash is shown and no container is added.
        if (packageName.equals("com.moying.browserplus") || packageName.equals("com.sljh.qpbrowser") || packageName.equals("com.tormetra.wbrowser"))
            return;
        // The status bar height is used as a top margin only on API 23 and above; below that the
        // container starts at the top of the content view.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        }

        FrameLayout contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        RelativeLayout splashContainer = new RelativeLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = statusBarHeight;
        params.bottomMargin = 0;
        // The container is attached before the ad loads, so every exit path below must remove it
        // or it stays over the page.
        contentView.addView(splashContainer, params);
        try {
            String codeId = context.getString(R.string.gdt_splashid);
            String logMsg = "loadGdtSplash：" + codeId;
            //创建开屏广告，初始化SplashADListener广告监听器
            SplashADListener listener = new SplashADListener() {
                @Override
                public void onNoAD(AdError error) {
                    // No ad means the empty container is removed; no further fallback is started
                    // from here.
                    String logMsg = "loadAdGdt：onNoAD_" + error.getErrorMsg() + "_" + error.getErrorCode();
                    try {
                        contentView.removeView(splashContainer);
                    }   catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADLoaded(long l) {
                }

                @Override
                public void onADClicked() {
                    // Clicks are stored locally and reported to the stats URL only when
                    // user-action recording is enabled; the same pattern repeats for every ad
                    // source.
                    if (AppConfig.isUserActionRecorded(context)) {
                        DatabaseFactory.recordAction(context, 5);
                        HttpClient2.get(context, StatUrlBuilder.build(context, "click") + "&adplatform=gdt&adtype=开屏");
                    }
                }

                @Override
                public void onADDismissed() {
                    try {
                        contentView.removeView(splashContainer);
                    }   catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADTick(long l) {
                }

                @Override
                public void onADPresent() {
                }
            };
            //对开屏进行展示

            new SplashAD(context, codeId, listener).showFullScreenAd(splashContainer);
        } catch (Exception e) {
            // A setup exception removes the container that was already attached.
            e.printStackTrace();
            try {
                contentView.removeView(splashContainer);
            }   catch (Exception removeError){
                removeError.printStackTrace();
            }
        }
    }



    //加载 GroMore 插全屏
    private void loadGroMoreFullScreen(Context context, boolean loadStandardAd, boolean alwaysContainSplashAd) {
        // Each call resets readiness and turns on show-when-cached, so the newly loaded ad plays
        // as soon as its video is cached.
        fullScreenReady = false;
        showOnCache = true;
        String csjCodeId = null;
        boolean isLoadHwStandardAd = false;


        // The fixed resource id is used when forced by the caller, or on the huawei channel unless
        // entry 4 is "3"; on that channel adConfig must hold at least five entries.
        if (loadStandardAd || (DeviceUtils.getChannel(context).equals("huawei") && !adConfig[4].equals("3")))
            isLoadHwStandardAd = true;
        if (isLoadHwStandardAd) {
            csjCodeId = context.getString(R.string.csj_fullscreenid_huawei);
        } else {
            // Otherwise entry 8 supplies the code id, with the resource id when the config has
            // fewer than nine entries.
            if (adConfig != null && adConfig.length >= 9) {
                csjCodeId = adConfig[8];
            } else {
                csjCodeId = context.getString(R.string.csj_fullscreenid);
            }
        }
        // Copied into a variable that is never reassigned so the anonymous listener can capture
        // it.
        boolean isStandardAd = isLoadHwStandardAd;
//创建全屏广告需要的FullScreenVideoAdListener对象
        TTAdNative.FullScreenVideoAdListener fullScreenListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                fullScreenReady = false;
                String logMsg = "loadGroMore插全屏加载失败" + code + ", " + message;
                // Failure routing: a forced-id load retries as a direct full screen, otherwise the
                // splash flag picks a mediated splash with further fallback or the GDT splash.
                if (isStandardAd) {
                    loadCsjFullScreen(context, alwaysContainSplashAd);
                } else if (alwaysContainSplashAd) {
                    showGroMoreSplash(context, true);
                } else {
                    loadNextSplash(context);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is logged through the fullScreenLoader field, which holds the loader from
                // the latest call.
                fullScreenReady = true;
                fullScreenLoader.logCachedEcpm(ad);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                fullScreenReady = true;
                // Caching, not loading, triggers the show, because showFullScreenVideo also
                // requires the mediation manager to report ready.
                if (showOnCache) {
                    showFullScreenVideo(context, ad);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        };
//创建FullScreenVideoLoader对象
        fullScreenLoader = new FullScreenVideoLoader((Activity) context, fullScreenListener);
//调用loadCodeId方法加载广告
        String logMsg = "loadGroMore:" + "codeId_" + csjCodeId + ",isStandardAd_" + loadStandardAd + ",isLoadHwStandardAd_" + isLoadHwStandardAd;
        // Starts the request; the results come back only through the listener above.
        fullScreenLoader.loadCodeId(csjCodeId);
    }

    /**
     * Shows a mediated full-screen ad only when a load callback marked it ready and the ad's
     * mediation manager is ready; otherwise it returns without effect.
     */
    private void showFullScreenVideo(Context context, TTFullScreenVideoAd ad) {
        //广告未就绪
        if (!fullScreenReady) {
            return;
        }
        //拿到素材，开始播放
        if (ad != null && ad.getMediationManager().isReady()) {
            //在获取到广告后展示
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    String logMsg = "插全屏展示：" + ad.getMediationManager().getShowEcpm().getEcpm();
                }


                @Override
                public void onAdVideoBarClick() {
                    if (AppConfig.isUserActionRecorded(context)) {
                        DatabaseFactory.recordAction(context, 5);
                        HttpClient2.get(context, StatUrlBuilder.build(context, "click") + "&adplatform=gromore&adtype=插全屏");
                    }
                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {

                }
            });
            // The interaction listener is set before showing so the click report is in place for
            // the whole display.
            ad.showFullScreenVideoAd((Activity) context);
            fullScreenLoader.logEcpmInfo(ad);
            // Clearing readiness after the show makes a repeated call with the same ad return
            // early at the first check.
            fullScreenReady = false;
        }
    }

    /**
     * Both branches reach showGdtSplash, since the default splash delegates to it; this is the end
     * of every fallback chain.
     */
    private void loadNextSplash(Context context) {
        if (DeviceUtils.isGdtPreferred(context)) {
            showGdtSplash(context);
        } else {
            showDefaultSplash(context);
        }
    }


    //加载穿山甲全屏广告
    private void loadCsjFullScreen(Context context, final boolean alwaysContainSplashAd) {
        // Any exception while building or starting the request takes the same fallback as a load
        // error.
        try {
            // Always uses the fixed resource code id, ignoring adConfig.
            String codeId = context.getString(R.string.csj_fullscreenid_huawei);
            String logMsg = "loadCsj：" + codeId;
            AdSdkHolder.getAdManager().createAdNative(context)
                    .loadFullScreenVideoAd(new AdSlot.Builder()
                            .setCodeId(codeId)
// 是否支持 DeepLink,设置为 true 表示支持，否则不支持
                            .setSupportDeepLink(true)
//展示广告的具体设置，配置广告的尺寸，单位为dp
                            .setExpressViewAcceptedSize(500, 500)
// 期望视频的播放方向
                            .setOrientation(TTAdConstant.VERTICAL)
                            .build(), new TTAdNative.FullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            String logMsg = "loadCsjError:" + code + "_" + message;
                            // The mediated splash is called with false so that its own failure
                            // goes to the GDT splash, not back here; for example csj fails,
                            // gromore splash fails, then GDT is shown and the chain ends.
                            if (alwaysContainSplashAd) {
                                showGroMoreSplash(context, false);
                            } else {
                                loadNextSplash(context);
                            }
                        }

                        @Override
                        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        }

                        @Override
                        public void onFullScreenVideoCached() {
                        }

                        @Override
                        public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                            // A cached ad is shown immediately with its click-reporting listener
                            // attached.
                            if (ad != null) {
//在获取到广告后展示
                                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                    @Override
                                    public void onAdShow() {
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        if (AppConfig.isUserActionRecorded(context)) {
                                            DatabaseFactory.recordAction(context, 5);
                                            HttpClient2.get(context, StatUrlBuilder.build(context, "click") + "&adplatform=csj&adtype=开屏");
                                        }
                                    }

                                    @Override
                                    public void onAdClose() {

                                    }


                                    @Override
                                    public void onVideoComplete() {
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                    }
                                });
                                // Shows with the same scene constant as the Handler's WebView
                                // path.
                                ad.showFullScreenVideoAd((Activity) context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Same routing as onError, so a thrown exception cannot skip the fallback.
            if (alwaysContainSplashAd) {
                showGroMoreSplash(context, false);
            } else {
                loadNextSplash(context);
            }
        }
    }

    //显示穿山甲开屏广告
    private void showGroMoreSplash(Context context, boolean isContinueCloseLoadNextSplash) {
        // When the flag is true, a failure here tries the direct full screen with false; when
        // false, it goes to the GDT splash, so each chain ends after a bounded number of steps.
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        }

        FrameLayout contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        RelativeLayout splashContainer = new RelativeLayout(context);
        // Returning true consumes every touch on the container, so taps on its uncovered parts do
        // not reach the page below.
        splashContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = statusBarHeight;
        params.bottomMargin = 0;
        try {
            String codeId = null;
            // Entry 10 supplies the splash code id when the config has at least eleven entries,
            // otherwise the resource id.
            if (adConfig.length >= 11) {
                codeId = adConfig[10];
            } else {
                codeId = context.getString(R.string.csj_splashid);
            }
            String logMsg = "loadGroMoreSplash_" + codeId;
//创建广告请求参数AdSlot,cus使用Builder模式
            //创建TTAdNative对象，用于调用广告请求接口 createAdNative(Context context) //Context需要传入Activity对象
            // 创建开屏广告请求回调监听loadSplashAd(AdSlot adSlot, CSJSplashAd.SplashAdListener listener)
            //AdSlot类：设置广告代码位ID，图片的宽高，开屏超时时间参数
            CSJSplashAd.SplashAdListener gromoreSplashListener = new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                }

                @Override
                public void onSplashAdClick(CSJSplashAd ad) {
                    // Reports the click under the mediated splash label.
                    if (AppConfig.isUserActionRecorded(context)) {
                        DatabaseFactory.recordAction(context, 5);
                        HttpClient2.get(context, StatUrlBuilder.build(context, "click") + "&adplatform=gromore&adtype=开屏");
                    }
                }

                @Override
                public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    try {
                        // Removing the container on close is what returns control of the screen to
                        // the page.
                        contentView.removeView(splashContainer);
                    }   catch (Exception e){
                        e.printStackTrace();
                    }

                }
            };
            AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(DeviceUtils.getScreenWidth(context),DeviceUtils.getScreenHeight(context)).build();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
            // Reset before each load so a failure flag from an earlier call does not suppress this
            // call's render-failure fallback.
            splashLoadFailed = false;
            adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

                @Override
                public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {

                    //设置开屏广告的监听器SplashAdListener
                    csjSplashAd.setSplashAdListener(gromoreSplashListener);
                    //添加布局
                    View splashAdView = csjSplashAd.getSplashView();
                    // The splash view is detached from any old parent first, since Android does
                    // not allow a view to be added while it has a parent.
                    DeviceUtils.removeFromParent(splashAdView);
                    // Unlike the GDT path, the container is attached only after a successful
                    // render, so load failures leave nothing on screen.
                    contentView.addView(splashContainer, params);
                    splashContainer.removeAllViews();
                    splashContainer.addView(splashAdView);
                }

                @Override
                public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                }

                @Override
                public void onSplashLoadFail(CSJAdError csjAdError) {
                    String logMsg = "loadGroMoreSplash：加载失败 code:" + csjAdError.getCode() + " msg:" + csjAdError.getMsg();
                    // Marks the failure so onSplashRenderFail does not run the same fallback a
                    // second time.
                    splashLoadFailed = true;
                    if (isContinueCloseLoadNextSplash) {
                        loadCsjFullScreen(context, false);
                    } else {
                        loadNextSplash(context);
                    }
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                    // Render failure falls back only if no load failure was already handled.
                    if (!splashLoadFailed) {
                        if (isContinueCloseLoadNextSplash) {
                            loadCsjFullScreen(context, false);
                        } else {
                            loadNextSplash(context);
                        }
                    }
                }
            }, 3500);
        } catch (Exception e) {
            e.printStackTrace();
            if (isContinueCloseLoadNextSplash) {
                loadCsjFullScreen(context, false);
            } else {
                loadNextSplash(context);
            }
        }

    }

    /**
     * Drops the held WebView ad so the Handler's cached message has nothing to show.
     */
    public void release() {
        try {
            if (fullScreenAd != null) {
                fullScreenAd = null;
            }
        }   catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Loads a full-screen video for a WebView page and reports outcomes to its script through
     * messageHandler: cached shows the ad, close sends 1, error sends 0.
     */
    public void loadFullScreenVideoForWebView(Context context, final WebView webview) {
        //创建TTAdNative对象
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(context.getString(R.string.csj_fullscreenvideo_id))
// 是否支持 DeepLink,设置为 true 表示支持，否则不支持
                .setSupportDeepLink(true)
//展示广告的具体设置，配置广告的尺寸，单位为dp
                .setExpressViewAcceptedSize(500, 500)
// 期望视频的播放方向
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            //请求广告，对请求回调的广告作渲染处理
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is stored in the shared field and shown later by the Handler; a second
                // call before caching replaces it.
                fullScreenAd = ad;
                if (fullScreenAd != null) {
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }

                        @Override
                        public void onAdVideoBarClick() {
                        }

                        @Override
                        public void onAdClose() {
                            // The page hears resetCookie(1) only after the user closes the ad.
                            Message message = messageHandler.obtainMessage();//获取消息
                            message.what = 4;
                            message.obj = webview;
                            messageHandler.sendMessage(message);
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }

                    });
                }
            }

            @Override
            public void onFullScreenVideoCached() {
                // Only the context is sent; the Handler reads the ad from fullScreenAd.
                Message message = messageHandler.obtainMessage();//获取消息
                message.what = 2;
                message.obj = context;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onError(int code, String message) {
                String logMsg = "loadFullscreenVideoAd_onError_" + code + "_" + message;
                // On error the page hears resetCookie(0), and no ad is stored.
                Message resultMessage = messageHandler.obtainMessage();//获取消息
                resultMessage.what = 3;
                resultMessage.obj = webview;
                messageHandler.sendMessage(resultMessage);
            }
        });
    }
}
