/*
 * Builds the browser's main screen inside the activity's content view and carries out the
 * BrowserUi callbacks that the rest of the browser uses to drive it. The constructor inflates the
 * layout, adds the WebFragment, creates the title bar, bottom bar and menu bars, and registers a
 * layout listener that reacts to the soft keyboard. selectTab moves the shared currentTab field
 * and swaps the tab's ViewFlipper in and out of the WebFragment. Many other methods read
 * currentTab, so a tab must be selected before they run. The bottom bar is slid in and out by
 * animating a negative bottom margin. Video full screen, the find bar and the quick input bar each
 * keep their own fields, set when they open and cleared when they close, alongside static flags on
 * BrowserApplication.
 */
package com.cy.browser.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.cy.browser.BrowserApplication;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.R;
import com.cy.browser.entity.TitleEnum;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.share.UiMessenger;
import com.cy.browser.utils.AppFlags;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.utils.ThemeSwitcher;
import com.cy.browser.utils.ViewAnimUtils;
import com.cy.browser.view.BezierEvaluator;
import com.cy.browser.view.BottomBar;
import com.cy.browser.view.BottomMoreMenuBar;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.InputQuickView;
import com.cy.browser.view.MyNestedScrollParent;
import com.cy.browser.view.PageProgressView;
import com.cy.browser.view.PathPoint;
import com.cy.browser.view.TitleBar;
import com.cy.browser.view.TopCopyView;
import com.cy.browser.view.dialog.AdBlockdBottom;
import com.cy.browser.view.dialog.BottomDialog;
import com.cy.browser.webViewVideo.VideoRecordManager;
import com.cy.browser.webViewVideo.db.VideoDbHelper;
import com.ld.error.view.ErrorView;
import com.tormetra.publiccode.interfaces.WebFindListener;
import com.tormetra.publiccode.noveltranscode.NovelTranscodeConfig;
import com.tormetra.publiccode.permission.ConfigPrefs;
import com.tormetra.publiccode.permission.DeviceUtils;
import com.tormetra.publiccode.permission.ViewVisibility;
import com.tormetra.publiccode.widget.WebFindView;

import java.util.List;

/**
 * Shared controller for the browser screen; the class is abstract and does not implement onClick
 * itself, so any concrete subclass must supply it and inherits all the view wiring done by the
 * constructor.
 */
public abstract class BrowserController implements BrowserUi, View.OnClickListener {

    /**
     * Height of the visible window frame seen at the previous keyboard check; 0 means no baseline
     * has been recorded yet, and the first check only stores the height.
     */
    private int lastVisibleHeight;
    /**
     * Start point of the icon's flight, rebuilt by computeFlyAnimation on every startFlyAnimation
     * call.
     */
    private PathPoint flyStartPoint;
    /**
     * A new animator is built for each flight, so the listeners attached to it belong to that run
     * only.
     */
    private ValueAnimator flyAnimator;
    public Activity activity;
    BrowserHost presenter;
    TabManager tabManager;
    public ThemeSwitcher themeSwitcher;
    UiMessenger uiMessenger;

    FrameLayout decorContent;
    public RelativeLayout contentLayout;
    protected RelativeLayout rootLayout;
    RelativeLayout toolbarContainer;
    protected FrameLayout webContainer;
    private RelativeLayout quickBarLayout;
    private FrameLayout quickBarFrame;
    private ImageView quickBarIcon;
    private RelativeLayout volumeIndicator;
    private RelativeLayout brightnessIndicator;
    private LinearLayout fullScreenTopBar;
    private RelativeLayout helpHintLayout;

    private MyNestedScrollParent nestedScrollParent;
    FragmentManager fragmentManager;
    WebFragment webFragment;
    private TopCopyView topCopyView;
    private ImageView flyIcon;

    private PageProgressView pageProgressView;
    protected RelativeLayout exitFullScreenButton;
    private GestureDetector leftGestureDetector;
    private GestureDetector rightGestureDetector;
    protected RelativeLayout topCopyContainer;
    protected FrameLayout leftBarContainer;
    private FrameLayout leftTouchArea;
    private FrameLayout rightTouchArea;
    private FrameLayout fullScreenContainer;
    private ProgressBar brightnessProgressBar;
    private ProgressBar volumeProgressBar;

    protected FrameLayout extraContainer;
    private ErrorView errorView;
    private View errorMask;
    private View dimOverlay;
    protected TitleBar titleBar;

    protected FrameLayout bottomMenuContainer;
    protected BottomBar bottomBar;

    public BottomMoreMenuBar bottomMoreMenuBar;

    protected FrameLayout bottomDialogContainer;
    private BottomDialog bottomDialog;
    protected FrameLayout webFindContainer;
    protected FrameLayout adBlockContainer;
    private InputQuickView inputQuickView;
    private WebFindView webFindView;

    /**
     * Assigned only in selectTab; methods such as onShowHideChanged, setCurrentTabFlag and
     * onPageProgress use it without a null check, so a tab must be selected before they are
     * called.
     */
    Tab currentTab;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public ImageView backImage;
    public ImageView forwardImage;

    /**
     * Non-null while a WebView video is shown full screen; isCustomViewShown and showVideoView
     * rely on this to tell whether a video is up.
     */
    private View customView;
    /**
     * Kept from showVideoView so that hideVideoView can report the hidden view back to the
     * WebView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * WebView that the find bar searches; set by showFindBar and cleared when handleFindAction
     * closes the bar.
     */
    private BrowserWebView browserWebView;
    private InputMethodManager inputMethodManager;
    /**
     * View whose window the keyboard calls use; a null argument to showKeyboardFor,
     * hideKeyboardFor or setFocusView keeps the previous value.
     */
    private View focusView;
    /**
     * Search field passed in through setSearchInput; handleFindAction does nothing while this is
     * null.
     */
    private EditText editText;
    //记录当前键盘的显示高度
    private int lastKeyboardHeight = 0;
    protected VideoRecordManager videoRecordManager = null;
    /**
     * Used only as the data of a VIEW intent in getDefaultBrowserPackage, so the app that handles
     * web links can be compared with this app's package.
     */
    private String aboutPageUrl = "http://browser.example/hwz/about/" + BrowserStrings.aboutPage + ".html";
    /**
     * Window brightness captured when a video enters full screen, so gesture changes can be undone
     * on exit.
     */
    private float savedBrightness;
    /**
     * -1 means no volume drag is in progress; the first scroll of a drag captures the real stream
     * volume here, and lifting the finger resets it to -1.
     */
    private int startVolume = -1; // 音量开始值
    /**
     * Same pattern for brightness: a negative value means the next scroll reads the window
     * brightness as the new starting point.
     */
    private float startBrightness = -1f; // 亮度开始值

    /**
     * The order of steps matters: the layout must be inflated before any findViewById, the dim
     * overlay must exist before the more-menu bar uses it, and the bottom dialog must exist before
     * the hint check adds it.
     */
    public BrowserController(Activity activity, BrowserHost presenter) {
        this.activity = activity;
        this.presenter = presenter;
        this.tabManager = presenter.getTabManager();
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        themeSwitcher = new ThemeSwitcher(activity);
        // android.R.id.content is the activity's content frame; everything the controller builds
        // is placed inside it.
        decorContent = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // With a non-null root, inflate attaches the inflated tree to decorContent, so the
        // findViewById calls that follow can find its views.
        LayoutInflater.from(activity).inflate(R.layout.activity_browser_new2, decorContent);
        contentLayout = decorContent.findViewById(R.id.browser_layout_root);
        rootLayout = decorContent.findViewById(R.id.parent);
        toolbarContainer = decorContent.findViewById(R.id.parent_toolbar);
        webContainer = decorContent.findViewById(R.id.main_content);
        nestedScrollParent = decorContent.findViewById(R.id.my_nestedscrollParent);
        flyIcon = decorContent.findViewById(R.id.guide_un_fullscreen2);
        nestedScrollParent.setOnChangePageCallback(this::onPageChanged);
        nestedScrollParent.setOnShowHideAnimationCallback(this::onShowHideChanged);
        quickBarFrame = decorContent.findViewById(R.id.quick_bar);
        quickBarIcon = decorContent.findViewById(R.id.quick_bar_icon);
        quickBarLayout = decorContent.findViewById(R.id.quick_bar_layout);
        volumeIndicator = decorContent.findViewById(R.id.vol_indicator);
        brightnessIndicator = decorContent.findViewById(R.id.light_indicator);
        helpHintLayout = decorContent.findViewById(R.id.video_help_view);
        helpHintLayout.setOnClickListener(this::onHideButtonClick);
        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        webFragment = WebFragment.newInstance(presenter);
        // commit is asynchronous, so the fragment's own views are not ready yet when the
        // constructor returns.
        fragmentManager.beginTransaction().
                add(R.id.web_fragment_container, webFragment).commit();

        pageProgressView = decorContent.findViewById(R.id.page_progress_view);
        // Starting at 100 makes the bar show a finished load until a page reports real progress.
        pageProgressView.setProgress(100);

        exitFullScreenButton = decorContent.findViewById(R.id.find_bar_layout);
        topCopyContainer = decorContent.findViewById(R.id.top_copy_container);
        exitFullScreenButton.setOnClickListener(this::onExitFullScreenClick);

        // Left-side drags change brightness and right-side drags change volume; the detectors only
        // get events once showVideoView installs touch listeners on the two areas.
        leftGestureDetector = new GestureDetector(this.activity, new BrightnessGestureListener(this.activity));
        rightGestureDetector = new GestureDetector(this.activity, new VolumeGestureListener(this.activity));
        leftBarContainer = decorContent.findViewById(R.id.left_bar_container);
        leftTouchArea = decorContent.findViewById(R.id.left_touch_area);
        rightTouchArea = decorContent.findViewById(R.id.right_touch_area);
        fullScreenContainer = decorContent.findViewById(R.id.load_overlay_lefts);
        fullScreenTopBar = decorContent.findViewById(R.id.video_top_bar);

        volumeProgressBar = decorContent.findViewById(R.id.vol_progress);
        brightnessProgressBar = decorContent.findViewById(R.id.brightness_progress);
        // Both bars run from 0 to 100, matching the percentages the gesture listeners compute.
        brightnessProgressBar.setMax(100);
        volumeProgressBar.setMax(100);

        extraContainer = decorContent.findViewById(R.id.browser_extras_overlay);
        errorView = decorContent.findViewById(R.id.failed_load_view);
        errorMask = decorContent.findViewById(R.id.find_bar_layout_cover);
        // A plain view used as a dimming layer: black with alpha 0x64 (100 of 255), filling its
        // parent and hidden until the more-menu bar shows it.
        dimOverlay = new TextView(this.activity);
        dimOverlay.setBackgroundColor(Color.parseColor("#64000000"));
        dimOverlay.setLayoutParams(fullLayoutParams());
        dimOverlay.setVisibility(View.GONE);
        titleBar = new TitleBar(this.activity, presenter, this, webContainer);
        titleBar.setProgress(100);
        bottomMenuContainer = decorContent.findViewById(R.id.parent_alpha_layere);
        bottomBar = new BottomBar(this.activity, presenter, this, webContainer);
        bottomMoreMenuBar = new BottomMoreMenuBar(this.activity, presenter, this);
        bottomMoreMenuBar.setAlphaView(dimOverlay);
        // Adds the dim overlay to webContainer and the more-menu bar to bottomMenuContainer; both
        // must already have been created.
        addBarViews();
        bottomMoreMenuBar.setVisibility(View.GONE);
        bottomDialogContainer = decorContent.findViewById(R.id.bottom_dialog_container);
        //底部提示
        bottomDialog = new BottomDialog(this.activity);
        //判断是否弹出底部提示
        showAdBlockHintIfNeeded();
        // The title bar is attached to contentLayout after the bottom views are set up.
        addToContent(titleBar);
        webFindContainer = decorContent.findViewById(R.id.web_bottom_dialog);
        adBlockContainer = decorContent.findViewById(R.id.bottom_ad_dialog);
        uiMessenger = UiMessenger.getInstance();
        //注册软键盘状态监听
        registerLayoutListener(decorContent);
        errorView.setErrorListener(new ErrorView.ErrorListener() {
            @Override
            public void refresh() {
                // Retrying from the error screen releases the tab held in currentTab, so a tab
                // must already be selected.
                BrowserController.this.getCurrentTab().release();
            }
        });
        backImage = decorContent.findViewById(R.id.imageViewBack);
        forwardImage = decorContent.findViewById(R.id.imageViewFor);
        // Only the back image gets a click handler here; it opens the current page's video in the
        // app's own player.
        backImage.setOnClickListener(this::onVideoPlayClick);


        // The video record store shares the database opened by the VideoDbHelper singleton.
        SQLiteDatabase db = VideoDbHelper.getInstance().getDatabase();
        videoRecordManager = new VideoRecordManager(db, BrowserApplication.getInstance());
    }

    /**
     * 判断是否弹出底部提示
     */
    private void showAdBlockHintIfNeeded() {
        // The dialog is only considered while the hint has not been shown; showBottomDialog then
        // applies its own run-count and default-browser checks.
        if (!BrowserStrings.isHintShown()) {
            showBottomDialog();
        }
    }

    /**
     * Reads the tab manager's current tab, not the currentTab field, and returns null when there
     * is no tab or the tab has no WebView.
     */
    private BrowserWebView getCurrentWebView() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return null;
        }
        BrowserWebView webView = currentTab.getWebView();
        if (webView == null) {
            return null;
        }
        return webView;
    }

    /**
     * Takes the tab's flipper out of the WebFragment; the tab must not be null.
     */
    private void detachFlipper(Tab tab) {
        ViewFlipper oldFlipper = tab.getFlipper();
        this.webFragment.detachFlipper(oldFlipper);
    }

    /**
     * A null tab is ignored, so nothing is attached.
     */
    private void attachFlipper(Tab currentTab) {
        if (currentTab == null) {
            return;
        }
        ViewFlipper flipper = currentTab.getFlipper();
        this.webFragment.attachFlipper(flipper);
    }

    /**
     * Height of the part of the window not covered by system UI or the keyboard; for example, a
     * frame from top 63 to bottom 1920 gives 1857.
     */
    private int visibleFrameHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    /**
     * Called by the nested scroll parent. A direction of 0 hides the chrome with a 300 ms
     * animation; any other value shows it again. The tab is told about the change either way.
     */
    private void onShowHideChanged(int direction) {
        // 非小说模式才可以显示或隐藏地址栏
        if (NovelTranscodeConfig.enabled) {
            return;
        }
        if (direction == 0) {
            currentTab.setChromeVisible(false);
            ViewAnimUtils.animateOut(nestedScrollParent, contentLayout, 300);
        } else {
            currentTab.setChromeVisible(true);
            ViewAnimUtils.animateIn(nestedScrollParent, contentLayout, 300, presenter.getCurrentTab(), false);
        }
        // When the page has a video and the app's own player is enabled, the back icon follows the
        // chrome, passing true while the chrome is shown.
        if (bottomBar != null && bottomBar.hasVideo) {
            if (ConfigPrefs.getOpenOurVideoPlayer(activity)) {
                com.cy.browser.utils.BackIconHelper.setBackImageState(backImage, direction != 0);
            }
        }
    }

    /**
     * Slides the bottom bar up by animating its bottom margin from minus 48 dp to 0, making it
     * visible when the animation starts.
     */
    private void animateBottomBarIn() {
        // This is the reverse of hideBottomBar. It does nothing when the bar is already visible
        // or in novel mode.
        if ((bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) || NovelTranscodeConfig.enabled) {
            return;
        }
        // 创建动画
        ValueAnimator animator = ValueAnimator.ofInt(BrowserUtils.dpToPx(48), 0);
        animator.setDuration(10);
        // 设置更新
        animator.addUpdateListener(this::updateBottomMargin);
        // 设置监听
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
        // 启动动画
        animator.start();
    }

    /**
     * Any page change closes the more menu first. Page 0 is the web page; every other value counts
     * as the home page, which also refreshes the tab's UI.
     */
    private void onPageChanged(int page) {
        hideMoreMenu();
        if (page == 0) {
            presenter.getCurrentTab().onWebPageShown();
        } else {
            presenter.getCurrentTab().onHomePageShown();
            presenter.getCurrentTab().refreshUi();
        }
    }

    /**
     * Negates the animated value so that a positive value pushes the bar below the bottom edge.
     */
    private void updateBottomMargin(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        // 改变控件的margin值 达到滚动效果
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        marginLayoutParams.bottomMargin = -value;
        bottomBar.setLayoutParams(marginLayoutParams);
    }

    /**
     * Does nothing while the app is locked or the app's own player is turned off; otherwise it
     * locks portrait and opens the play URL built from the current page's URL.
     */
    private void onVideoPlayClick(View view) {
        try {
            if (AppFlags.isLocked) {
                return;
            }
            if (!ConfigPrefs.getOpenOurVideoPlayer(activity)) {
                return;
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String url = videoRecordManager.buildPlayUrl(presenter.getCurrentTab().getCurrentUrl());
            // The flag is set before navigateTo so the tab treats this load as its own navigation.
            presenter.getCurrentTab().isNavigating = true;
            presenter.getCurrentTab().navigateTo(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on focusView being set by showKeyboardFor; any failure is printed and the keyboard
     * stays as it was.
     */
    private void showKeyboard() {
        try {
            inputMethodManager.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSoftInput() {
        try {
            // With a null focusView the window-token call throws, the exception is printed, and
            // nothing is hidden.
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored list holds tab hash codes as strings. When this tab's code is in it, the tab is
     * released, its code removed and the shorter list saved; for example, ["123","456"] with tab
     * code 456 becomes ["123"].
     */
    private void cleanupTab(Tab tab) {
        List<String> list = PreferenceHelper.getHashCodeList(this.activity);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (("" + tab.hashCode()).equals(list.get(i))) {
                    tab.release();
                    list.remove("" + tab.hashCode());
                    PreferenceHelper.setHashCodeList(this.activity, list);
                }
            }
        }
    }

    private void onHideButtonClick(View view) {
        hideVideoHelp();
    }

    /**
     * The overlay fills webContainer through the params set in the constructor; the menu bar is
     * pinned to the bottom of its container.
     */
    private void addBarViews() {
        webContainer.addView(dimOverlay);
        bottomMenuContainer.addView(bottomMoreMenuBar, bottomLayoutParams());
    }

    private void addToContent(View view) {
        contentLayout.addView(view);
    }

    // 更新底部margin
    private void updateBottomMarginFromAnim(ValueAnimator valueAnimator) {
        int value = (int) valueAnimator.getAnimatedValue();
        // 改变控件的margin值 达到滚动效果
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
        marginLayoutParams.bottomMargin = -value;
        bottomBar.setLayoutParams(marginLayoutParams);
    }


    // 底部布局参数
    private FrameLayout.LayoutParams bottomLayoutParams() {
        // A new params object is built on each call because every added view keeps the instance it
        // was given.
        FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 底部
        bottomLayoutParams.gravity = Gravity.BOTTOM;
        return bottomLayoutParams;
    }

    private FrameLayout.LayoutParams fullLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called when a finger lifts in a video touch area: the next drag re-reads its start values,
     * and both indicators are hidden.
     */
    private void resetBrightnessGesture() {
        startVolume = -1;
        startBrightness = -1f;
        volumeIndicator.setVisibility(View.GONE);
        brightnessIndicator.setVisibility(View.GONE);
    }

    /**
     * Keeps the listener in a field; it stays registered on the content view for the controller's
     * lifetime.
     */
    private void registerLayoutListener(View view) {
        // 创建全局布局监听器
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取屏幕高度
                int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
                Rect rect = new Rect();
                // 将可见区域尺寸写入矩形区域
                view.getWindowVisibleDisplayFrame(rect);
                // 计算键盘高度
                int keyboardHeight = screenHeight - rect.bottom;
                // The quick bar is only toggled when the height changes, so repeated layouts with
                // the keyboard up do not rebuild it.
                if (keyboardHeight != lastKeyboardHeight) {
                    lastKeyboardHeight = keyboardHeight;
                    if (keyboardHeight > 0) {
                        showQuickInputBar();
                    } else {
                        hideQuickInputBar();
                    }
                }
                // Runs on every layout pass, not only on keyboard height changes, and moves the
                // bottom bar out of the keyboard's way.
                onKeyboardVisibilityChanged(view);
            }
        };
        // 注册全局布局监听器
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    // 显示底部提示dialog
    private void showBottomDialog() {
        // Only runs 0, 3, 6 and 9 pass this check; run 6 shows the dialog, while runs 7 and 12 do
        // not.
        long runNum = PreferenceStore.getInstance().getRunNumber();
        // 运行次数为3的倍数且小于10时显示
        if (runNum % 3 != 0 || runNum >= 10) {
            return;
        }
        // 当前已经是默认浏览器,不再显示
        if (activity.getPackageName().equals(getDefaultBrowserPackage())) {
            return;
        }
        bottomDialogContainer.setVisibility(View.VISIBLE);
        // Only reached from the constructor, so the dialog is added to the container at most once.
        bottomDialogContainer.addView(bottomDialog, bottomLayoutParams());
    }

    /**
     * Skipped in full-screen mode. The first call only records a baseline. Later calls treat a
     * quarter of the root height as the threshold: with a 2000 px root, a visible height of 1100
     * (difference 900, at least 500) hides the bar 55 dp below the edge.
     */
    private void onKeyboardVisibilityChanged(View view) {
        if (BrowserApplication.fullScreenMode) return;
        int visibleHeight = visibleFrameHeight(view);
        if (lastVisibleHeight == 0) {
            lastVisibleHeight = visibleHeight;
            return;
        }
        // 键盘弹出或收起
        if (visibleHeight != lastVisibleHeight) {
            int totalHeight = view.getRootView().getHeight();
            int heightDiff = totalHeight - visibleHeight;
            // Small changes are ignored without updating the baseline. For example, 1950 to 1900
            // gives a difference of 100 and a jump of 50, both under 500. Going back from 1100 to
            // 1950 is a jump of 850, which resets the margin to 0.
            if (heightDiff < totalHeight / 4 && Math.abs(visibleHeight - lastVisibleHeight) < (totalHeight / 4)) {
                return;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            // 修改margin 底部
            if (heightDiff >= totalHeight / 4) {
                marginLayoutParams.bottomMargin = -BrowserUtils.dpToPx(55);
            } else {
                marginLayoutParams.bottomMargin = (BrowserUtils.dpToPx(0));
            }
            bottomBar.setLayoutParams(marginLayoutParams);
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * Resolves a VIEW intent for a web link with the BROWSABLE and DEFAULT categories. When no
     * single app is the default, Android resolves to its chooser activity, so the result only
     * matches this app when it is the default handler. On failure the initial value is returned.
     */
    private String getDefaultBrowserPackage() {
        String defaultBrowserPackage = "";
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(aboutPageUrl));
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                defaultBrowserPackage = resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultBrowserPackage;
    }

    /**
     * Builds a curved flight from the last touch point on the web view (raised 20 dp) to the
     * bottom bar's tab button, 48 dp above the display bottom. The control point sits midway in x
     * and 100 dp above the start in y; at density 2, a start of (200,800) and an end of (600,1800)
     * give a control point of (400,600).
     */
    private void computeFlyAnimation() {
        // 起点
        int[] startInt = new int[2];
        flyIcon.getLocationInWindow(startInt);
        flyStartPoint = new PathPoint((int) BrowserWebView.webViewX, (int) BrowserWebView.webViewY - BrowserUtils.dpToPx(20));

        // 终点
        PathPoint endPoint = new PathPoint(bottomBar.getAnimotionLastLeftPlace(), DeviceUtils.getDisplayHeight(activity) - (BrowserUtils.dpToPx(48)));
        // 控制点
        int controlPointX = (flyStartPoint.x + endPoint.x) / 2;
        int controlPointY = flyStartPoint.y - BrowserUtils.dpToPx(100);

        PathPoint controlPoint = new PathPoint(controlPointX, controlPointY);
        // 创建一个ValueAnimator
        flyAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), flyStartPoint, endPoint);
        flyAnimator.setDuration(600);
        // Each animated point is applied straight to the icon's x and y, so the icon follows the
        // curve frame by frame.
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PathPoint p = (PathPoint) animation.getAnimatedValue();
                // 更新按钮的位置
                flyIcon.setX(p.x);
                flyIcon.setY(p.y);
            }
        });
        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the flight ends the icon is hidden, the tab count is refreshed and the
                // bottom bar plays its pulse.
                flyIcon.setVisibility(View.GONE);
                BrowserController.this.updateTabCount();
                bottomBar.playPulseAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (bottomMoreMenuBar != null && bottomMoreMenuBar.isShowing()) {
            bottomMoreMenuBar.showMenu(1);
        }
        if (NovelTranscodeConfig.enabled) {
            try {
                Tab tab = tabManager.getCurrentTab();
                tab.getNovelHelper().refreshLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // The tab count is refreshed first, because tabs may have changed while the activity was
        // paused.
        bottomBar.refreshTabCount();
        if (currentTab != null) {
            currentTab.resume();
        }
    }

    /**
     * Clears find highlights, scrolls the title bar away and hides the bottom bar, then toggles
     * full screen. If the find bar is open but no search field is known, the method returns before
     * toggling, leaving the button and the flag as they are.
     */
    private void onExitFullScreenClick(View view) {
        BrowserWebView currentWebView = getCurrentWebView();
        if (currentWebView == null) {
            return;
        }
        currentWebView.clearFindState();
        setTitleBarShown(false);
        //移动BottomBar位置
        hideBottomBar();
        if (BrowserApplication.findBarOpen && webFindContainer.getVisibility() == View.VISIBLE) {
            webFindContainer.setVisibility(View.GONE);
            if (this.editText == null) {
                return;
            }
            this.setFocusView(this.editText);
        }
        if (!FullScreenUtils.isFullScreen()) {
            FullScreenUtils.enterFullScreen(activity);
        } else {
            FullScreenUtils.exitFullScreen(activity);
        }
        exitFullScreenButton.setVisibility(View.GONE);
        BrowserApplication.hasFlagFive = false;
    }

    @Override
    public void hideVideoView() {
        try {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            fullScreenContainer.setVisibility(View.GONE);
            fullScreenTopBar.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            fullScreenContainer.setVisibility(View.GONE);
            if (customView != null) {
                fullScreenContainer.removeView(customView);
                customView = null;
            }
            //退出视频时,调整亮度到之前的值
            WindowManager.LayoutParams attrib = activity.getWindow().getAttributes();
            attrib.screenBrightness = savedBrightness;
            activity.getWindow().setAttributes(attrib);
            setFullscreenFlags(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideBars() {
        hideTitleBar();
        hideBottomBar();
        setTitleBarShown(false);
    }

    @Override
    public void showMenu() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            exitFullScreenButton.setVisibility(View.GONE);
            return;
        }
        BrowserWebView currentWebView = currentTab.getWebView();
        if (currentWebView != null) {
            currentWebView.onHide();
        }
        animateBottomBarIn();
        exitFullScreenButton.setVisibility(View.GONE);
    }

    /**
     * The cast needs webContainer to sit in a LinearLayout. The params are only written back when
     * the margin really changes, which avoids an extra layout pass.
     */
    public void setContentTopMargin(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webContainer.getLayoutParams();
        if (params.topMargin != margin) {
            params.topMargin = margin;
            webContainer.setLayoutParams(params);
        }
    }


    @Override
    public void onPageProgress(int progress) {
        // While a normal page loads, any earlier error screen and its mask are hidden; special
        // pages keep them.
        if (getCurrentTab().getPageState() != null && !getCurrentTab().getPageState().isSpecialPage) {
            errorView.setVisibility(View.GONE);
            errorMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void reload() {
        // Clears find highlights and hides the bottom bar; with no tab or WebView nothing happens.
        BrowserWebView currentWebView = getCurrentWebView();
        if (currentWebView == null) {
            return;
        }
        //菜单刷新重置位置
        currentWebView.clearFindState();
        hideBottomBar();
    }

    @Override
    public void onTabSwitched(Tab tab) {
        // The home fragment is looked up by the tag "home" plus the tab's hash code; null is
        // stored when no such fragment was added.
        tab.setHomeFragment(fragmentManager.findFragmentByTag("home" + tab.hashCode()));
    }

    @Override
    public void showFindResult(boolean visible, String message) {
        // webFindView exists only after showFindBar has run.
        webFindView.applyTitle(visible, message);
    }

    @Override
    public void showBars() {
        this.setTitleBarHidden(true);
        this.animateBottomBarIn();
        setTitleBarShown(true);
    }

    public void hideTitleBar() {
        // A duration of 0 hides the title bar at once, unlike the 300 ms hide in
        // onShowHideChanged.
        ViewAnimUtils.animateOut(nestedScrollParent, contentLayout, 0);
    }

    /**
     * True leaves full screen: FLAG_FULLSCREEN and LAYOUT_NO_LIMITS are cleared and system bar
     * backgrounds are drawn again. False sets both. showVideoView passes false and hideVideoView
     * passes true.
     */
    public void setFullscreenFlags(boolean isFullScreen) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        if (isFullScreen) {
            //退出全屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            //进入全屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * The views are created on first use and after hideQuickInputBar drops them. Each is removed
     * before being added again, since adding a view that already has a parent throws.
     */
    public void showQuickInputBar() {
        if (inputQuickView == null || topCopyView == null) {
            createQuickViews();
        }
        // 将内容添加到 RelativeLayout 中
        topCopyContainer.removeView(topCopyView);
        // Read before the copy view is re-added; the copy row only appears when the view is in
        // front and flag six is set, and then the root height grows to 96.
        boolean isInFront = topCopyView.isInFront();
        rootLayout.removeView(inputQuickView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(inputQuickView, params);
        if (isInFront && BrowserApplication.hasFlagSix) {
            topCopyContainer.setVisibility(View.VISIBLE);
            topCopyContainer.addView(topCopyView, params);
            ViewAnimUtils.animateRootHeight(rootLayout, 96);
        }
        // Cleared on every show, so the copy row appears at most once per setting of the flag.
        BrowserApplication.hasFlagSix = false;
    }

    /**
     * Only acts once the quick views exist. It dismisses and removes both, then nulls them so the
     * next show builds fresh ones, and returns the root height to 48.
     */
    public void hideQuickInputBar() {
        if (inputQuickView != null) {
            inputQuickView.dismiss();
            topCopyView.dismiss();
            rootLayout.removeView(inputQuickView);
            topCopyContainer.removeView(topCopyView);
            inputQuickView = null;
            topCopyView = null;
            topCopyContainer.setVisibility(View.GONE);
            ViewAnimUtils.animateRootHeight(rootLayout, 48);
        }
    }

    @Override
    public void hideProgress() {
        titleBar.hideProgress();
        // The page progress bar is only hidden in full-screen mode without flag five, mirroring
        // showProgressBars.
        if (BrowserApplication.fullScreenMode && !BrowserApplication.hasFlagFive) {
            pageProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showExitFullScreenButton() {
        // Outside full-screen mode the button stays as it is.
        if (BrowserApplication.fullScreenMode) {
            exitFullScreenButton.setVisibility(View.VISIBLE);
        }
    }

    public void onUrlHint(String url) {

    }

    @Override
    public void selectTab(Tab tab) {
        if (tab == null) {
            return;
        }
        if (tab != currentTab && currentTab != null) {
            detachFlipper(currentTab);
        }
        currentTab = tab;
        attachFlipper(tab);
        titleBar.bringToFront();
        // These two calls only refresh the title bar, the bottom bar and the progress for an
        // active tab.
        refreshBars(tab);
        updateProgress(tab);
        // Runs after the switch, so a tab whose hash code was stored is released as it becomes
        // current.
        cleanupTab(currentTab);
        // The global flag follows the selected tab's full-screen state.
        BrowserApplication.storeReady = tab.isFullScreen();
    }

    @Override
    public void showErrorView(String URL, int statusCode) {
        errorMask.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.show(activity, statusCode);
    }

    @Override
    public void showQuitToast() {
        Toast.makeText(activity, activity.getString(R.string.app_quit_toast), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void resetBottomBar() {
        bottomBar.resetUI();
    }

    @Override
    public void focusAddressBar() {
        titleBar.switchState(TitleEnum.HOME);
    }

    @Override
    public void updateTab(Tab tab, int currentPageSize) {
        // 只更新当前 Tab
        if (!tab.isActive()) {
            return;
        }
        titleBar.updateTitleBar(tab);
    }

    @Override
    public void showFindBar(WebFindListener callback) {
        if (bottomBar != null && webFindContainer != null) {
            hideBottomBar();
            webFindContainer.setVisibility(View.VISIBLE);
            if (webFindView != null) {
                webFindContainer.removeAllViews();
            }
            this.browserWebView = getCurrentTab().getWebView();
            // The find view is built with the application context rather than the activity.
            webFindView = new WebFindView(BrowserApplication.appContext, callback);
            this.webFindContainer.addView(webFindView,
                    bottomLayoutParams());
            // This flag marks the find bar as open. onExitFullScreenClick, showBookmarks and mode 4
            // read or clear it.
            BrowserApplication.findBarOpen = true;
        }
    }

    @Override
    public void refreshFullScreenIcon() {
        BottomMoreMenuBar bottomMoreMenuBar = this.bottomMoreMenuBar;
        if (bottomMoreMenuBar != null) {
            bottomMoreMenuBar.refreshFullScreenIcon();
        }
    }

    @Override
    public void showUrlInput() {
        // Switches the title bar to URL input with the same second argument on every call.
        titleBar.applyState(TitleEnum.INPUTURL, 1);
    }

    @Override
    public void hideBottomDialog() {
        // Only hides the container; the dialog view stays inside it.
        bottomDialogContainer.setVisibility(View.GONE);
    }

    @Override
    public void openScanner() {
        titleBar.openScanner();
    }

    @Override
    public void hidePageProgress() {
        // Only a visible bar is hidden; showProgressBars or updateProgress decide when it comes
        // back.
        if (pageProgressView != null && pageProgressView.getVisibility() == View.VISIBLE) {
            pageProgressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetProgress() {
        TitleBar titleBar = this.titleBar;
        if (titleBar != null) {
            titleBar.resetProgress();
        }
    }

    @Override
    public void handleFindAction(int mode) {
        WebView webView = this.browserWebView;
        if (webView == null || editText == null) {
            return;
        }
        switch (mode) {
            case 1:
                webView.findNext(false);
                setFocusView(webFindView.focusTarget);
                break;
            case 2:
                webView.findNext(true);
                setFocusView(webFindView.focusTarget);
                break;
            case 3:
                webView.clearMatches();
                break;
            case 4:
                // 设置进来时,如果bottomBar还没初始化就不做操作了
                if (bottomBar == null || webFindContainer == null) {
                    return;
                }
                //清除自带查找到匹配内容颜色
                webView.clearMatches();
                animateBottomBarIn();
                webFindContainer.setVisibility(View.GONE);
                setFocusView(webFindView.focusTarget);
                if (webFindView != null) {
                    webFindContainer.removeView(webFindView);
                    // Clearing browserWebView makes later mode calls and findAll return
                    // early until showFindBar runs again.
                    webFindView = null;
                    browserWebView = null;
                }
                BrowserApplication.findBarOpen = false;
                break;
        }
    }

    /**
     * A null field is ignored, and the previous field is kept.
     */
    @Override
    public void setSearchInput(EditText editText) {
        if (editText == null) {
            return;
        }
        this.editText = editText;
        // 适当延时展示
        Handler searchHandler = new Handler();
        // The keyboard request is delayed 100 ms so the field can take focus first.
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BrowserController.this.inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100L);
    }


    @Override
    public void findAll(String content) {
        WebView webView = this.browserWebView;
        if (webView == null) {
            return;
        }
        // The search runs asynchronously on the stored WebView; before showFindBar, or after the
        // bar closes, the call is ignored.
        webView.findAllAsync(content);
    }

    @Override
    public void hideVideoHelp() {
        // Hides the first-run video help; the help view's own click handler calls this too.
        if (helpHintLayout.getVisibility() == View.VISIBLE) {
            helpHintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVolume(int volume) {
        // The volume is forwarded to the WebFragment, which handles it.
        if (this.webFragment != null) {
            webFragment.setVolume(volume);
        }
    }

    @Override
    public void showBottomBar() {
        // Uses the tab manager's current tab without a null check, so a tab must exist. The
        // WebView is told it is shown before the bottom bar returns.
        BrowserWebView currentWebView = tabManager.getCurrentTab().getWebView();
        if (currentWebView != null) {
            currentWebView.onShow();
        }
        animateBottomBarIn();
        if (exitFullScreenButton.getVisibility() == View.VISIBLE) {
            exitFullScreenButton.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void showVideoView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // While a Jzvd player is current, the WebView's full-screen request is refused through its
        // callback.
        if (Jzvd.CURRENT_JZVD != null) {
            customViewCallback.onCustomViewHidden();
            return;
        }
        // Only one custom view is held at a time. Another request while customView is set is
        // refused through its callback, and customView, its container and the saved brightness
        // stay as they are.
        if (customView != null) {
            customViewCallback.onCustomViewHidden();
        } else {
            //显示自定义View前,设置为横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            fullScreenContainer.setVisibility(View.GONE);
            fullScreenTopBar.setVisibility(View.GONE);
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // The window brightness is saved here before any gesture changes it. hideVideoView
            // restores this value when the video is left.
            savedBrightness = attributes.screenBrightness;
            fullScreenContainer.addView(view);
            customView = view;
            // Both touch areas consume every event by returning true. Each gesture detector gets
            // the raw events, and lifting the finger resets the gesture state.
            leftTouchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    leftGestureDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetBrightnessGesture();
                    }
                    return true;
                }
            });
            rightTouchArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    rightGestureDetector.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetBrightnessGesture();
                    }
                    return true;
                }
            });
            // The callback is kept so hideVideoView can tell the WebView the view was hidden.
            this.customViewCallback = customViewCallback;
            fullScreenContainer.setVisibility(View.VISIBLE);
            fullScreenTopBar.setVisibility(View.VISIBLE);

            //检查是否为第一次显示自定义View，如果是，显示视频使用帮助
            if (!PreferenceHelper.isVideoGuide(activity)) {
                PreferenceHelper.setVideoGuide(activity, true);
                helpHintLayout.setVisibility(View.VISIBLE);
                // 第一次视频弹窗延时显示
                uiMessenger.sendDelayedEmptyMessage(2131361801, 5000L);
            }
            //自定义视图执行全屏模式
            setFullscreenFlags(false);
        }
    }

    @Override
    public void setTitleBarShown(boolean enabled) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (enabled) {
            ViewAnimUtils.setScrollOffset(nestedScrollParent, 0);
        } else {
            ViewAnimUtils.setScrollOffset(nestedScrollParent, 48);
        }
    }

    protected WebView getWebView() {
        // Returns null until a tab has been selected.
        if (currentTab != null) {
            return currentTab.getWebView();
        }
        return null;
    }


    public void onTabFullScreenCheck(Tab tab) {
        // Only a tab in full screen makes the title bar animate in, with isHide false.
        if (tab != null && tab.isFullScreen()) {
            this.setTitleBarHidden(false);
        }
    }

    public void setTitleBarHidden(boolean isHide) {
        // A duration of 0 applies the change at once; isHide is passed through to the animation
        // helper.
        ViewAnimUtils.animateIn(this.nestedScrollParent, this.contentLayout, 0, presenter.getCurrentTab(), isHide);
    }

    /**
     * Takes the tab's flipper out of the WebFragment when the tab is switched away.
     */
    public void onTabSwitchedOut(Tab tab) {
        detachFlipper(tab);
    }

    public void setCurrentTabFlag(boolean fullscreenFlag) {
        // The argument goes straight to the tab's chrome flag; currentTab must be set.
        currentTab.setChromeVisible(fullscreenFlag);
    }

    @Override
    public void setTabIndex(int tabCount) {
        // Forwarded to the WebFragment.
        webFragment.setTabIndex(tabCount);
    }

    /**
     * Builds a fresh animator from the current positions, then shows the icon before starting so
     * it is visible from the first frame.
     */
    public void startFlyAnimation() {
        computeFlyAnimation();
        flyIcon.setVisibility(View.VISIBLE);
        flyAnimator.start();
    }

    @Override
    public void hideBottomBar() {
        //底栏已经是消失状态,ViewAnim不再执行
        if (bottomBar != null && bottomBar.getVisibility() == View.GONE) {
            return;
        }
        // 创建动画
        ValueAnimator animator = ValueAnimator.ofInt(0, BrowserUtils.dpToPx(48));
        animator.setDuration(10);
        // 设置更新
        animator.addUpdateListener(this::updateBottomMarginFromAnim);
        // 设置监听
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomBar.setVisibility(View.GONE);
            }
        });
        // 启动动画
        animator.start();
    }

    @Override
    public void applyTheme() {
        SharedPreferences sharedPreferences = PreferenceManager.
                getDefaultSharedPreferences(this.activity);
        // Defaults to day; a stored value other than day or night leaves the current theme
        // unchanged.
        String mode = sharedPreferences.getString("browser_model", "day");
        if ("day".equals(mode)) {
            this.themeSwitcher.applyDayTheme();
        } else if ("night".equals(mode)) {
            this.themeSwitcher.applyNightTheme();
        }
    }

    public boolean isWebFragmentVisible() {
        // Reports the WebFragment's own visibility.
        return webFragment.isVisible();
    }

    // 是否有视频全屏
    boolean isCustomViewShown() {
        // True while showVideoView holds a video view.
        return customView != null;
    }

    @Override
    public void closeCurrentTab() {
        // Closing the tab is left to the WebFragment.
        this.webFragment.closeTab();
    }

    @Override
    public void hideErrorView() {
        // The error view and its mask are hidden together.
        errorView.setVisibility(View.GONE);
        errorMask.setVisibility(View.GONE);
    }

    public void onBackPressedInFullScreen() {
        Tab currentTab = getCurrentTab();
        // This acts only when fullScreenMode is off, on an x86 device, and with a current tab.
        if (!BrowserApplication.fullScreenMode && BrowserApplication.isX86Device && currentTab != null) {
            // Scrolls the title bar back into view, hides the system bars and the page progress,
            // marks the tab as out of full screen and hides the exit button.
            setTitleBarShown(true);
            FullScreenUtils.hideSystemBars(this.activity);
            this.hidePageProgress();
            // 标记已退出全屏
            currentTab.onFullScreenExit();
            hideExitFullScreenButton();
        }
    }

    @Override
    public void hideExitFullScreenButton() {
        if (exitFullScreenButton.getVisibility() == View.VISIBLE) {
            exitFullScreenButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorMask() {
        // Only the mask is shown; the error view keeps its visibility.
        errorMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateProgress(Tab tab) {
        int progress = tab.getProgress();
        if (tab.isActive()) {
            if (!tab.isFullScreen()) {
                titleBar.setProgress(progress);
            }
            if (BrowserApplication.fullScreenMode && !BrowserApplication.hasFlagFive && FullScreenUtils.isFullScreenSupported()) {
                pageProgressView.setProgress(progress);
            } else {
                pageProgressView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshBars(Tab tab) {
        // 只更新当前 Tab
        if (!tab.isActive()) {
            return;
        }
        titleBar.updateTitleBar(tab);
        bottomBar.onTabChanged(tab, false);
    }

    public void addToLeftBar(View view) {
        // Views are added on top of whatever the left bar container already holds.
        leftBarContainer.addView(view);
    }

    /**
     * Remembers the view when given one, and posts the keyboard request to the UI thread so
     * callers on other threads can use it.
     */
    public void showKeyboardFor(View v) {
        if (v != null) {
            focusView = v;
        }
        if (focusView == null) {
            return;
        }
        if (inputMethodManager != null) {
            activity.runOnUiThread(() -> {
                showKeyboard();
            });
        }
    }

    @Override
    public void setFocusView(View v) {
        if (v != null) {
            focusView = v;
        }
        if (focusView == null) {
            focusView = inputQuickView;
        }
        if (inputQuickView != null && inputQuickView.getVisibility() == View.VISIBLE && inputMethodManager != null) {
            activity.runOnUiThread(() -> {
                hideSoftInput();
            });
        }
    }

    @Override
    public void setSearchButtonText(String text) {
        // Sets the text of the title bar's search button.
        titleBar.searchButton.setText(text);
    }

    @Override
    public void showTitleBar() {
        // Novel mode keeps the title bar as it is; otherwise it slides in at once.
        if (NovelTranscodeConfig.enabled) {
            return;
        }
        ViewAnimUtils.animateIn(this.nestedScrollParent, contentLayout, 0, presenter.getCurrentTab(), false);
    }

    @Override
    public void showProgressBars() {
        // The page progress bar is shown only in full-screen mode without flag five, matching
        // hideProgress.
        titleBar.showProgress();
        if (BrowserApplication.fullScreenMode && !BrowserApplication.hasFlagFive) {
            pageProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void revealBottomBar() {
        // Shows the bar directly, without the margin animation, except in novel mode.
        if (NovelTranscodeConfig.enabled) {
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTab(Tab tab) {
        WebView currentWebView = tab.getWebView();
        if (currentWebView == null) {
            return;
        }
        String url = currentWebView.getUrl();
        String title = currentWebView.getTitle();
        if (url == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        // 仅仅显示当前的
        if (tab.isActive()) {
            // 显示特殊页面内容
            if (tab.getPageState().isSpecialPage || tab.getPageState().isHomePage) {
                String rewrite = BrowserUtils.rewriteUrl(activity, url);
                titleBar.setUrlTitle(rewrite);
            } else {
                if (url.contains(BrowserUtils.getDomainSuffix())) {
                    String rewrite = BrowserUtils.rewriteUrl(activity, title);
                    titleBar.setUrlTitle(rewrite);
                } else {
                    titleBar.setUrlTitle(title);
                }
            }
        }
    }

    @Override
    public void setUrlTitle(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.contains(BrowserUtils.getDomainSuffix())) {
            String rewrite = BrowserUtils.rewriteUrl(activity, url);
            url = rewrite;
        }
        titleBar.setUrlTitle(url);
    }

    @Override
    public void revealErrorView() {
        // Shows the error view without calling show, so its current content stays.
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBookmarks() {
        Tab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return;
        }
        BrowserWebView currentWebView = currentTab.getWebView();
        if (currentWebView != null) {
            currentWebView.onShow();
        }
        if (BrowserApplication.findBarOpen) {
            hideBottomBar();
            webFindContainer.setVisibility(View.VISIBLE);
        } else {
            animateBottomBarIn();
        }
        exitFullScreenButton.setVisibility(View.VISIBLE);
    }

    public void closeMoreMenu() {
        // Closes the more menu.
        bottomMoreMenuBar.closeMenu();
    }

    @Override
    public void openMoreMenu() {
        // Opens the more menu.
        bottomMoreMenuBar.openMenu();
    }

    @Override
    public void onTabStateChanged(Tab tab, boolean isBlocked) {
        // 只更新当前 Tab
        if (!tab.isActive()) {
            return;
        }
        // 更新 TitleBar
        titleBar.updateForTab(tab);

        // 更新 BottomBar
        bottomBar.onTabChanged(tab, isBlocked);
    }

    @Override
    public void updateTabCount() {
        // The count comes from the tab manager each time, so it matches after adds and closes.
        bottomBar.setTabCount(presenter.getTabManager().getTabCount());
    }

    /**
     * Needs a current tab with a WebView. Each call makes the container visible and adds a new
     * ad-block panel at its bottom.
     */
    public void showAdBlockBottom() {
        BrowserWebView webView = getCurrentTab().getWebView();
        if (webView == null) {
            return;
        }
        ViewVisibility.setVisibility(adBlockContainer, View.VISIBLE);
        AdBlockdBottom adBlockdBottom = new AdBlockdBottom(activity, webView);
        adBlockContainer.addView(adBlockdBottom, bottomLayoutParams());
    }

    public void hideMoreMenu() {
        // Acts only on an open menu, using the same call onConfigurationChanged makes.
        if (bottomMoreMenuBar.isShowing()) {
            bottomMoreMenuBar.showMenu(1);
        }
    }

    @Override
    public WebFragment getWebFragment() {
        if (webFragment == null) {
            webFragment = WebFragment.newInstance(presenter);
        }
        return webFragment;
    }

    @Override
    public void updateMenuBadge() {
        // Refreshes the more menu's badges.
        bottomMoreMenuBar.refreshBadges();
    }

    @Override
    public void showTabLimitHint() {
        // Shows a short toast with the tab limit message.
        Toast.makeText(activity, activity.getString(R.string.core_tab_limit), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void refreshLoginState() {
        // Refreshes the login state shown in the more menu.
        bottomMoreMenuBar.refreshLoginState();
    }

    @Override
    public void openBookmarks() {
        // Opens bookmarks from the more menu with argument 0.
        bottomMoreMenuBar.openBookmarks(0);
    }

    /**
     * Remembers the view when given one, then hides the keyboard only if some focus view is known.
     */
    public void hideKeyboardFor(View v) {
        if (v != null) {
            focusView = v;
        }
        if (focusView != null) {
            hideSoftInput();
        }
    }

    public void hideKeyboard() {
        // Uses whatever focus view was last remembered.
        hideKeyboardFor(null);
    }

    // 创建 InputQuickView 和 TopCopyView
    public void createQuickViews() {
        // 初始化 InputQuickView
        inputQuickView = new InputQuickView(activity);
        topCopyView = new TopCopyView(activity);
        topCopyView.setOnButtonClickListener(new TopCopyView.OnButtonClickListener() {
            @Override
            public void onButtonClick(String text) {
                // Text shorter than 3 characters is ignored. The first two characters are the
                // command and everything after the third is the content; "ab:hello" gives command
                // "ab" and content "hello".
                if (text.isEmpty() || text.length() < 3) {
                    return;
                }
                String cmd = text.substring(0, 2);
                String content = text.substring(3, text.length());
                titleBar.handleAction(cmd, content);
            }
        });
        // 给 InputQuickView 设置一个按钮点击监听器,插入字符
        inputQuickView.setOnButtonClickListener(new InputQuickView.OnButtonClickListener() {
            @Override
            public void onButtonClick(String text) {
                // Each quick key inserts its text into the title bar input.
                titleBar.insertInputText(text);
            }
        });
    }

    /**
     * Maps a vertical drag on the right touch area to the music stream volume, relative to the
     * volume at the start of the drag.
     */
    private class VolumeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Activity activity;
        private AudioManager audioManager;
        private int maxVolume;

        VolumeGestureListener(Context context) {
            this.activity = (Activity) context;
            // 音量控制,初始化定义
            this.initAudio();
        }

        /**
         * Adds the drag fraction of the maximum volume to the start value and clamps the result to
         * 0..max. For example, max 15, start 5 and percent 0.2 give index 8 and progress 8*100/15
         * = 53.
         */
        private void adjustVolume(float percent) {
            if (startVolume == -1) {
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (startVolume < 0) {
                    startVolume = 0;
                }
            }
            // 变更音量
            int index = (int) (percent * maxVolume) + startVolume;
            if (index > maxVolume) {
                index = maxVolume;
            } else if (index < 0) {
                index = 0;
            }

            // 变更进度条
            int volume = index * 100 / maxVolume;
            volumeIndicator.setVisibility(View.VISIBLE);
            volumeProgressBar.setProgress(volume);
            // Flag 0 changes the volume without showing the system volume panel.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        }

        /**
         * The maximum is read once, when the listener is built.
         */
        private void initAudio() {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            adjustVolume((e1.getY() - (int) e2.getRawY()) / activity.getWindowManager().getDefaultDisplay().getHeight());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Maps a vertical drag on the left touch area to the window brightness, which affects only
     * this window.
     */
    private class BrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {
        private Activity activity;

        BrightnessGestureListener(Context context) {
            this.activity = (Activity) context;
        }

        /**
         * A negative window brightness means the system setting is used, so 0 or less starts from
         * 0.5. The result is clamped to 0.01..1.0. For example, a start of 0.5 plus 0.3 gives 0.8
         * (progress 80), while 0.5 minus 0.7 is clamped to 0.01 (progress 1).
         */
        private void adjustBrightness(float percent) {
            if (startBrightness < 0) {
                startBrightness = activity.getWindow().getAttributes().screenBrightness;
                if (startBrightness <= 0.00f) {
                    startBrightness = 0.5f;
                }
                if (startBrightness < 0.01f) {
                    startBrightness = 0.01f;
                }
            }

            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.screenBrightness = startBrightness + percent;
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }
            activity.getWindow().setAttributes(attributes);

            brightnessIndicator.setVisibility(View.VISIBLE);
            brightnessProgressBar.setProgress((int) (attributes.screenBrightness * 100));
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            adjustBrightness((e1.getY() - (int) e2.getRawY()) / activity.getWindowManager().getDefaultDisplay().getHeight());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
