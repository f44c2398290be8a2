/*
 * Builds the browser's top bar and switches it between a home panel, a URL-input panel, a
 * page-title panel and a slide-in search panel. The constructor inflates the layout and attaches
 * one shared click handler, focus handler and key handler to the child views. Typed text becomes
 * either a URL or a search-engine URL, and the presenter's current tab loads it. applyState is
 * where panel visibility is swapped and currentState recorded, and it also writes the static
 * BrowserApplication.urlInputState. The camera button goes through a runtime-permission check
 * before the capture activity starts, and applyTheme restyles the views from theme attributes.
 */
package com.cy.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.ZxingCaptureActivity;
import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabPageController;
import com.cy.browser.entity.TitleEnum;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.InputMethodUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.view.dialog.CameraPermissionDialog;
import com.tormetra.publiccode.noveltranscode.NovelTranscodeConfig;
import com.tormetra.publiccode.permission.PermissionConstants;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The context passed in is cast to Activity and BrowserActivity when opening settings, requesting
 * permissions and starting the capture activity, so it must be a BrowserActivity. The
 * EasyPermissions callbacks below only run when the host forwards results to
 * onRequestPermissionsResult.
 */
public class TitleBar extends RelativeLayout implements EasyPermissions.PermissionCallbacks {
    private ImageView menuIcon;
    private Context context;
    private BrowserController presenter;
    private BrowserHost tabManager;
    private PageProgressView progressView;
    public EditText urlEdit;
    private EditText searchEdit;
    private EditText homeUrlEdit;
    private EditText titleEdit;
    private FrameLayout rootLayout;
    private RelativeLayout indexLayout;
    private View indexPanel;

    private View inputLayout;
    private View websiteLayout;
    private View searchLayout;
    private Button actionButton;
    public Button searchButton;
    private Button searchSubmitButton;
    private Button searchCloseButton;

    private RelativeLayout urlLayout;

    private ImageView refreshButton;
    private ImageView stopButton;
    private ImageView clearUrlButton;
    private ImageView scanButton;
    private ImageView scanIconView;
    private View cameraButton;
    private int padding;

    /**
     * Stays null until applyState first sets it. The INDEX case needs a non-null value, so an
     * INDEX request made before any other state is ignored.
     */
    private TitleEnum currentState;
    private ClickHandler clickHandler;
    private FocusHandler focusHandler;
    private KeyHandler keyListener;
    /**
     * Set when Enter submits a valid URL from urlEdit, so that the click which follows does not
     * reopen the keyboard. The R.id.url click case clears it again.
     */
    private boolean ignoreNextClick = false;
    /**
     * Set by showSearchBox and cleared by hideSearchBox; isSearchShown reports it. The SEARCH case
     * of applyState shows the panel without changing it.
     */
    private boolean searchVisible;

    /**
     * Holds homeUrlEdit and urlEdit, which applyTheme restyles together.
     */
    private List<EditText> urlEdits = new ArrayList<>();
    /**
     * Holds actionButton, searchSubmitButton and searchCloseButton for the shared styling loop in
     * applyTheme.
     */
    private List<Button> actionButtons = new ArrayList<>();
    private CameraPermissionDialog permissionDialog;

    /**
     * Padding is computed before initLayout because initLayout applies it to rootLayout. The tab
     * manager and presenter must also be set first, because the listeners attached during
     * inflation call into them.
     */
    public TitleBar(Context context, BrowserHost tabManager, BrowserController presenter, FrameLayout webPageContainer) {
        super(context, null);
        this.context = context;
        this.tabManager = tabManager;
        this.presenter = presenter;
        padding = BrowserUtils.dpToPx(6);
        initLayout();
    }

    private void submitUrl() {
        loadInput(urlEdit.getText().toString());
    }

    /**
     * Redraws the bars for the presenter's current tab and closes the keyboard. Every load path
     * that leaves the input panel ends here.
     */
    private void refreshNavigation() {
        presenter.refreshBars(presenter.getCurrentTab());
        presenter.hideKeyboard();
    }

    /**
     * A tap on the home search field does not edit it. It switches to HOME, which moves input to
     * urlEdit. The long-click listener returns true, so the long press is consumed and nothing
     * else handles it.
     */
    private void initHomeViews() {
        indexPanel = findViewById(R.id.panel_index);
        homeUrlEdit = findViewById(R.id.search);
        scanButton = findViewById(R.id.scan_icon_index);
        urlEdits.add(homeUrlEdit);
        homeUrlEdit.clearFocus();

        homeUrlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowserApplication.hasFlagSix = true;
                presenter.hideMoreMenu();
                switchState(TitleEnum.HOME);
            }
        });

        homeUrlEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        cameraButton = findViewById(R.id.camera_button);
        cameraButton.setOnClickListener(clickHandler);
    }

    private boolean isIndexVisible() {
        return indexPanel != null && indexPanel.getVisibility() == VISIBLE;
    }

    /**
     * The dialog is built on first use and reused after that. Its settings action passes request
     * code 5002, the same code used when asking for the camera permission in requestCamera.
     */
    private void showCameraPermissionDialog() {
        try {
            if (null == permissionDialog)
                permissionDialog = new CameraPermissionDialog(context, new CameraPermissionDialog.Callback() {
                    @Override
                    public void onGoToSettings() {
                        BrowserUtils.openAppDetailSettings((Activity) context, 5002);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                }, 3);

            // The dialog is made non-cancelable by touch outside and by back, so the user has to
            // pick one of its actions.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setContentText(BrowserUtils.getAppName(context) + "需要相机权限为您提供服务，是否去设置？");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebsiteViews() {
        indexLayout = findViewById(R.id.root_index);
        websiteLayout = findViewById(R.id.panel_title);
        titleEdit = findViewById(R.id.url_title);
        titleEdit.setOnFocusChangeListener(focusHandler);
        refreshButton = findViewById(R.id.refresh);
        stopButton = findViewById(R.id.stop);
        menuIcon = findViewById(R.id.menu_icon);
        refreshButton.setOnClickListener(clickHandler);
        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(clickHandler);
        stopButton.setOnClickListener(clickHandler);

    }

    /**
     * Exactly one of the two buttons is visible afterwards: stop while loading, refresh otherwise.
     */
    private void updateRefreshStop(boolean refreshing) {
        if (refreshing) {
            stopButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        } else {
            stopButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        }
    }

    private void initUrlViews() {
        inputLayout = findViewById(R.id.panel_input);
        urlEdit = findViewById(R.id.url);
        urlEdits.add(urlEdit);

        urlLayout = findViewById(R.id.rl_input);
        clearUrlButton = findViewById(R.id.ico);
        scanIconView = findViewById(R.id.scan_icon_index);
        actionButton = findViewById(R.id.go);
        actionButtons.add(actionButton);
        urlLayout.setOnClickListener(clickHandler);
        clearUrlButton.setOnClickListener(clickHandler);
        actionButton.setOnClickListener(clickHandler);
        urlEdit.setOnClickListener(clickHandler);
        urlEdit.setOnKeyListener(keyListener);
        // Keeps the go-button label and the clear button in step with what is typed, and requests
        // URL hints.
        urlEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                String url = TitleBar.this.presenter.getCurrentTab().getUrl();
                String text = editable.toString();
                // For example, empty text gives the unedited label and hides the clear button.
                // Text equal to the tab URL also gives the unedited label, but leaves the clear
                // button as it was. Any other text gets the visit label if BrowserUtils.isValidUrl
                // accepts it and the search label if not, and it shows the clear button.
                if (text.length() <= 0 || text.equals(url)) {
                    TitleBar.this.actionButton.setText(R.string.unedited);
                    if (text.length() == 0) {
                        TitleBar.this.clearUrlButton.setVisibility(View.GONE);
                    }
                } else {
                    if (BrowserUtils.isValidUrl(text))
                        TitleBar.this.actionButton.setText(R.string.visit);
                    else
                        TitleBar.this.actionButton.setText(R.string.search);
                    TitleBar.this.clearUrlButton.setVisibility(View.VISIBLE);
                }
                // Hints are asked for only when the tab has a URL and the text differs from it. A
                // failing hint lookup is caught, so typing goes on.
                if (url != null && !url.equals(text))
                    try {
                        TitleBar.this.presenter.onUrlHint(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });
    }

    private void loadSearchQuery(String query) {
        // The query is encoded and appended to the default search URL. The result is shown in
        // titleEdit and then read back for loading, so the title shows the search URL before the
        // page loads.
        titleEdit.setText(PreferenceStore.getInstance().getDefaultSearchUrl(context) + Uri.encode(query));
        loadUrl(titleEdit.getText().toString());
    }

    /**
     * Empty search text only closes the keyboard and loads nothing. In both cases the search panel
     * is hidden afterwards.
     */
    private void submitSearch() {
        try {
            String searchText = searchEdit.getText().toString();
            if (TextUtils.isEmpty(searchText)) {
                presenter.hideKeyboardFor(null);
            } else {
                loadSearchQuery(searchText);
            }
            hideSearchBox();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showSearchBox() {
        InputMethodUtils.animateIn(context, searchLayout, true);
        searchVisible = true;

    }

    /**
     * The handlers are created before the init methods run, because those methods attach them as
     * listeners. If they were created later, the views would get null listeners.
     */
    private void initViews() {
        clickHandler = new ClickHandler();
        focusHandler = new FocusHandler();
        keyListener = new KeyHandler();
        initHomeViews();
        initUrlViews();
        initWebsiteViews();
        initSearchViews();
    }


    /**
     * progressView is looked up right after inflation so that the progress methods can use it. The
     * night-mode background choice here matches the one in applyTheme.
     */
    private void initLayout() {
        setPadding(0, 0, 0, 0);
        LayoutInflater.from(context).inflate(R.layout.main_title, this);
        progressView = findViewById(R.id.progress);
        initViews();
        rootLayout = findViewById(R.id.root_title);
        if (BrowserApplication.nightMode) {
            rootLayout.setBackgroundResource(R.drawable.rectangle_title_light);
        } else {
            rootLayout.setBackgroundResource(R.drawable.rectangle_title);
        }
        rootLayout.setPadding(padding, padding, padding, padding);
    }


    private void initSearchViews() {
        searchLayout = findViewById(R.id.panel_search);
        searchEdit = findViewById(R.id.search_edit);
        searchSubmitButton = findViewById(R.id.add_url);
        searchCloseButton = findViewById(R.id.bt_colse);
        actionButtons.add(searchSubmitButton);
        actionButtons.add(searchCloseButton);
        searchSubmitButton.setOnClickListener(clickHandler);
        searchCloseButton.setOnClickListener(clickHandler);
        searchEdit.setOnKeyListener(keyListener);
        // Swaps the close and submit buttons: non-empty text shows submit, empty text shows close.
        // After any edit, exactly one of them is visible.
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    TitleBar.this.searchCloseButton.setVisibility(GONE);
                    TitleBar.this.searchSubmitButton.setVisibility(VISIBLE);
                    return;
                }
                TitleBar.this.searchCloseButton.setVisibility(VISIBLE);
                TitleBar.this.searchSubmitButton.setVisibility(GONE);
            }
        });
    }

    private void insertText(final int position, Editable editable, String text) {
        int selectionStart = urlEdit.getSelectionStart();
        int selectionEnd = urlEdit.getSelectionEnd();
        // When text is selected, the selection is replaced and the cursor moves to the end,
        // whatever position is. Otherwise position is the insertion point, and an out-of-range
        // position (for example -1, or one equal to the length) appends.
        if (selectionStart != selectionEnd) {
            editable.replace(selectionStart, selectionEnd, text, 0, text.length());
            // This reads urlEdit's own text, which is the editable that insertInputText passes in.
            // The cursor is placed at its end.
            Editable urlText = urlEdit.getText();
            if (urlText instanceof Spannable)
                Selection.setSelection(urlText, urlText.length());
        } else if (position < 0 || position >= editable.length())
            editable.append(text);
        else
            editable.insert(position, text);
    }

    private boolean isWebsiteVisible() {
        return websiteLayout != null && websiteLayout.getVisibility() == VISIBLE;
    }

    /**
     * Below Android M, permissions are granted at install, so the scanner opens straight away.
     */
    private void requestCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = PermissionConstants.CAMERA_PERMISSIONS;
            if (BrowserUtils.hasPermissions(context, permissions)) {
                openScanner();
            } else {
                // Once the stored camera-permission flag is set (see onPermissionsDenied), the
                // settings dialog is shown instead of asking the system again.
                boolean stateCam = PreferenceHelper.isCameraPermissionState(context);
                if (stateCam) {
                    this.showCameraPermissionDialog();

                } else {
                    // Both the app's own explanation dialog and the system request are started.
                    // Code 5002 is the one EasyPermissions later reports to the callbacks.
                    PermissionConstants.createPermissionDialog(context, 5002).show();
                    EasyPermissions.requestPermissions((BrowserActivity) context, "需要相机的权限", 5002, PermissionConstants.CAMERA_PERMISSIONS);
                }
            }
        } else {
            openScanner();
        }
    }

    private void loadInput(String url) {
        String lowerUrl = url.toLowerCase();
        String fullUrl = (lowerUrl.startsWith("http") || lowerUrl.startsWith("file:///")) ? url : "http://" + url;

        // Text ending in one of two fixed host names, with or without a trailing slash, is
        // replaced by the matching search URL stored in PreferenceStore. Whatever was typed before
        // that host name is dropped.
        if (lowerUrl.endsWith("baidu.com") || lowerUrl.endsWith("baidu.com/")) {
            fullUrl = PreferenceStore.getInstance().getBaiduSearchUrl(context);
        }

        if (lowerUrl.endsWith("sogou.com") || lowerUrl.endsWith("sogou.com/")) {
            fullUrl = PreferenceStore.getInstance().getSougouSearchUrl(context);
        }

        loadUrl(fullUrl);
        refreshNavigation();
    }

    /**
     * Returns the trimmed title text, or an empty string if reading it throws.
     */
    public String getTitleBarData() {
        try {
            return titleEdit.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar spans the width its parent offers; it is added without layout params.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
        // The content top margin is reset to zero on every measure pass.
        presenter.setContentTopMargin(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this view.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * An empty or null title is ignored, so the previous title stays shown.
     */
    public void setUrlTitle(String title) {
        try {
            if (!TextUtils.isEmpty(title))
                titleEdit.setText(title);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgress() {
        progressView.setVisibility(GONE);
    }

    public void setShow(boolean show) {
    }

    /**
     * Always passes mode 0, so a switch to INPUTURL made through here opens the keyboard.
     */
    public void switchState(TitleEnum targetState) {
        applyState(targetState, 0);
    }

    /**
     * The flag is stored for any request code. After the first denial, requestCamera shows the
     * settings dialog instead of asking the system again.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        PreferenceHelper.setCameraPermissionState(context, true);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any granted request opens the scanner, whatever the request code.
        openScanner();
    }

    public void showProgress() {
        progressView.setVisibility(VISIBLE);
        // The bar starts at 2 rather than 0, so it shows as soon as it appears.
        progressView.setProgress(2);
    }

    /**
     * The menu is closed before the capture activity starts for result with request code 0.
     */
    public void openScanner() {
        presenter.hideMoreMenu();
        Intent intent = new Intent();
        intent.setClass(context, ZxingCaptureActivity.class);
        ((BrowserActivity) context).startActivityForResult(intent, 0);
    }

    /**
     * Reads the current tab through tabManager, while the other methods here use the presenter's
     * current tab.
     */
    public void updateTitleState() {
        if (this.tabManager.getCurrentTab().isHomePage()) {
            this.switchState(TitleEnum.INDEX);
        } else {
            this.switchState(TitleEnum.WEBSITE);
        }
    }

    public boolean isSearchShown() {
        return this.searchVisible;
    }


    /**
     * Only a valid tab with a state object updates the refresh and stop buttons. When the
     * refresh-pause preference is set, the presenter's current tab is refreshed, which is not
     * always the tab passed in.
     */
    public void updateForTab(Tab tab) {
        if (tab != null && tab.isValid() && tab.getTabState() != null) {
            updateRefreshStop(tab.getTabState().isLoading);
            if (PreferenceHelper.isRefreshPauseTime(context)) {
                presenter.getCurrentTab().refresh();
            }
        }
    }

    public void loadUrl(String url) {
        Tab currentTab = presenter.getCurrentTab();
        try {
            if (url.trim().length() == 0) {
                url = currentTab.getUrl();
            } else {
                if (!url.toLowerCase().startsWith("http")
                        && !url.toLowerCase().startsWith("file:///")) {
                    url = "http://" + url;
                }
            }

            currentTab.loadUrl(url, null);
        } catch (Exception e) {
        }

    }

    /**
     * Clears the progress and shows the refresh button in place of stop.
     */
    public void resetProgress() {
        progressView.reset();
        updateRefreshStop(false);
    }

    /**
     * Does nothing while an InputMethodUtils animation runs, so a call made during an animation
     * leaves the panel and searchVisible as they are. After sliding out, focus goes back to the
     * page's web view.
     */
    public void hideSearchBox() {
        try {
            if (!InputMethodUtils.animating) {
                if (this.searchLayout.getVisibility() == VISIBLE) {
                    InputMethodUtils.slideOut(this.context, this.searchLayout, true);
                    this.searchVisible = false;
                    this.presenter.getCurrentTab().getWebView().requestFocus();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Chooses the state from panel visibility, not from currentState, so a switch happens only
     * when the wanted panel is not showing. The refresh and stop buttons are updated only for tabs
     * that are not the home page.
     */
    public void updateTitleBar(Tab tab) {
        if (tab != null && tab.isValid()) {
            if (tab.isHomePage()) {
                if (!this.isIndexVisible()) {
                    this.switchState(TitleEnum.INDEX);
                }
            } else {
                if (!this.isWebsiteVisible()) {
                    this.switchState(TitleEnum.WEBSITE);
                }

                updateRefreshStop(tab.getTabState().isLoading);
            }
        }
    }

    /**
     * Each attribute is resolved through the current theme, with references followed, and only its
     * resourceId is used. The calls must come after initViews, because they touch every view found
     * there.
     */
    public void applyTheme() {
        Resources r = getResources();
        TypedValue editTextBg = new TypedValue();
        TypedValue colorTextMenus = new TypedValue();
        TypedValue goTextBg = new TypedValue();
        TypedValue selectTabSolidColor = new TypedValue();
        TypedValue goSolidColorBg = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.editTextBg, editTextBg, true);
        theme.resolveAttribute(R.attr.colorTextMenus, colorTextMenus, true);
        theme.resolveAttribute(R.attr.goTextBg, goTextBg, true);
        theme.resolveAttribute(R.attr.selectTabSolidColor, selectTabSolidColor, true);
        theme.resolveAttribute(R.attr.goSolidColorBg, goSolidColorBg, true);

        if (BrowserApplication.nightMode)
            rootLayout.setBackgroundResource(R.drawable.rectangle_title_light);
        else
            rootLayout.setBackgroundResource(R.drawable.rectangle_title);
        rootLayout.setPadding(padding, padding, padding, padding);

        // The input fields and the shared buttons get the same text colour. The fields get the
        // edit-text background and the buttons the tab colour.
        for (EditText editText : urlEdits) {
            editText.setBackgroundResource(editTextBg.resourceId);
            editText.setTextColor(r.getColor(colorTextMenus.resourceId));
        }
        for (Button button : actionButtons) {
            button.setBackgroundResource(selectTabSolidColor.resourceId);
            button.setTextColor(r.getColor(colorTextMenus.resourceId));
        }
        searchEdit.setTextColor(getResources().getColor(colorTextMenus.resourceId));
        searchEdit.setBackgroundResource(goTextBg.resourceId);
        titleEdit.setBackgroundResource(editTextBg.resourceId);
        urlLayout.setBackgroundResource(goTextBg.resourceId);
        indexPanel.setBackgroundResource(goTextBg.resourceId);
        indexLayout.setBackgroundResource(goTextBg.resourceId);
        searchButton.setBackgroundResource(goTextBg.resourceId);
        // These three buttons were already given the selectTabSolidColor background in the
        // actionButtons loop above; the goSolidColorBg backgrounds set here are applied last, so
        // they are the ones that show.
        actionButton.setBackgroundResource(goSolidColorBg.resourceId);
        searchCloseButton.setBackgroundResource(goSolidColorBg.resourceId);
        searchSubmitButton.setBackgroundResource(goSolidColorBg.resourceId);
    }

    /**
     * Runs only once both edit texts are bound. It drops their focus and hides the keyboard
     * through the presenter.
     */
    public void clearFocusAll() {
        if (urlEdit != null && searchEdit != null) {
            urlEdit.clearFocus();
            searchEdit.clearFocus();
            presenter.hideKeyboardFor(searchEdit);
        }
    }

    /**
     * Each case returns early when the bar is already in that state, so repeated requests do
     * nothing. Exceptions from the view calls are caught and printed, which can leave panels half
     * switched.
     */
    public void applyState(TitleEnum titleEnum, int mode) {
        try {
            switch (titleEnum) {
                case INDEX:
                    // INDEX is applied only from a known, different state. A null currentState
                    // skips it.
                    if (currentState != null && currentState != TitleEnum.INDEX) {
                        BrowserApplication.urlInputState = false;
                        currentState = TitleEnum.INDEX;
                        indexPanel.setVisibility(VISIBLE);
                        inputLayout.setVisibility(GONE);
                        websiteLayout.setVisibility(GONE);
                        homeUrlEdit.clearFocus();
                        hideSearchBox();
                        urlEdit.clearFocus();
                    }
                    return;
                case INPUTURL:
                    if (currentState == TitleEnum.INPUTURL) {
                        return;
                    }
                    BrowserApplication.urlInputState = true;
                    currentState = TitleEnum.INPUTURL;
                    homeUrlEdit.clearFocus();
                    inputLayout.setVisibility(VISIBLE);
                    hideSearchBox();
                    indexPanel.setVisibility(GONE);
                    urlEdit.requestFocus();
                    clearUrlButton.setVisibility(VISIBLE);
                    // The rewritten URL replaces the tab URL only when it is non-empty. The text
                    // is then fully selected so that typing replaces it.
                    String url = presenter.getCurrentTab().getUrl();
                    String rewritten = BrowserUtils.rewriteUrl(context, url);
                    if (!rewritten.isEmpty())
                        url = rewritten;
                    urlEdit.setText(url);
                    urlEdit.selectAll();
                    // mode == 0 is the only case that opens the keyboard here. Any value of mode is
                    // still passed on to showInputUrl.
                    if (mode == 0)
                        presenter.showKeyboardFor(urlEdit);
                    ((TabPageController) presenter).showInputUrl(mode);
                    return;
                // HOME records INPUTURL as the state, not HOME. While the input panel is open,
                // later HOME or INPUTURL requests do nothing until another state is applied.
                case HOME:
                    if (currentState == TitleEnum.INPUTURL)
                        return;
                    BrowserApplication.urlInputState = true;
                    currentState = TitleEnum.INPUTURL;
                    homeUrlEdit.clearFocus();
                    inputLayout.setVisibility(VISIBLE);
                    hideSearchBox();
                    indexPanel.setVisibility(GONE);
                    urlEdit.requestFocus();
                    // The field starts empty, unlike INPUTURL, and the clear button is hidden to
                    // match. The keyboard always opens here.
                    urlEdit.setText("");
                    clearUrlButton.setVisibility(GONE);
                    presenter.showKeyboardFor(urlEdit);
                    ((TabPageController) presenter).showHomeInput();
                    return;
                case WEBSITE:
                    if (currentState == TitleEnum.WEBSITE)
                        return;
                    // The website panel is shown and the index, search and input panels are
                    // hidden.
                    BrowserApplication.urlInputState = false;
                    currentState = TitleEnum.WEBSITE;
                    websiteLayout.setVisibility(VISIBLE);
                    indexPanel.setVisibility(GONE);
                    hideSearchBox();
                    inputLayout.setVisibility(GONE);
                    return;
                // SEARCH only shows the search panel. It does not hide the others or set
                // searchVisible.
                case SEARCH:
                    if (currentState == TitleEnum.SEARCH)
                        return;
                    currentState = TitleEnum.SEARCH;
                    searchLayout.setVisibility(VISIBLE);
                    return;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts at the cursor, or replaces the current selection, using insertText.
     */
    public void insertInputText(String text) {
        insertText(urlEdit.getSelectionStart(), urlEdit.getEditableText(), text);
    }

    /**
     * The first literal sends value through loadSearchQuery and redraws the bars. The second
     * closes the keyboard and sends value through loadInput. Any other type does nothing.
     */
    public void handleAction(String type, String value) {
        if ("搜索".equals(type)) {
            loadSearchQuery(value);
            refreshNavigation();
        } else if ("访问".equals(type)) {
            presenter.hideKeyboard();
            loadInput(value);
        }
    }


    /**
     * Each click first closes the more menu, then acts on the id of the tapped view.
     */
    class ClickHandler implements OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.closeMoreMenu();
            switch (v.getId()) {
                case R.id.bt_colse:
                    hideSearchBox();
                    presenter.hideKeyboardFor(searchEdit);
                    break;
                // The action runs 200 ms later on urlEdit's handler and reads the button label at
                // that moment. The label was set by the text watcher in initUrlViews.
                case R.id.go:
                    /*
                     * 用户点击右侧搜索按钮
                     * */
                    urlEdit.postDelayed(() -> {
                        // One label only redraws the bars and closes the keyboard. The second
                        // loads the typed text as a URL. Any other label searches for it. Before a
                        // load, the search count goes up only when both preference checks are
                        // false.
                        if (actionButton.getText().toString().equals("取消")) {
                            refreshNavigation();
                            presenter.hideKeyboardFor(urlEdit);
                        } else if (actionButton.getText().toString().equals("前往")) {
                            if (!PreferenceHelper.hasHwComment(context) && !PreferenceHelper.isCancelSearchDialog(context)) {
                                PreferenceHelper.updateSearchNum(context, 1);
                            }

                            presenter.hideKeyboard();
                            submitUrl();
                        } else {
                            if (!PreferenceHelper.hasHwComment(context) && !PreferenceHelper.isCancelSearchDialog(context)) {
                                PreferenceHelper.updateSearchNum(context, 1);
                            }

                            loadSearchQuery(urlEdit.getText().toString());
                            refreshNavigation();
                        }
                    }, 200);


                    break;
                case R.id.ico:
                    // Clearing the field also runs the text watcher, which sets the unedited
                    // label.
                    urlEdit.setText("");
                    clearUrlButton.setVisibility(GONE);
                    break;
                case R.id.add_url:

                    if (!PreferenceHelper.hasHwComment(context) && !PreferenceHelper.isCancelSearchDialog(context)) {
                        PreferenceHelper.updateSearchNum(context, 1);
                    }

                    submitSearch();
                    break;
                case R.id.camera_button:
                    requestCamera();
                    break;
                case R.id.url:
                    // A click that comes right after an Enter submission is swallowed once. Other
                    // clicks open the keyboard.
                    if (ignoreNextClick) {
                        ignoreNextClick = false;
                    } else {
                        presenter.showKeyboardFor(urlEdit);
                    }
                    break;
                case R.id.url_title:
                    switchState(TitleEnum.INPUTURL);
                    break;
                case R.id.stop:
                    try {
                        // The progress bar is hidden before loading stops. A failure to reach the
                        // web view is caught.
                        hideProgress();
                        presenter.getCurrentTab().getWebView().stopLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.refresh:
                    // While NovelTranscodeConfig.enabled is set, refresh does nothing. Otherwise
                    // full screen is left before the tab reloads.
                    if (NovelTranscodeConfig.enabled) {
                        return;
                    } else {
                        presenter.onBackPressedInFullScreen();
                        presenter.getCurrentTab().reload();
                    }

                    break;
                case R.id.search_button:

                    // The search box opens with empty text, and the field is made focusable before
                    // it asks for focus, so the keyboard can attach to it.
                    BrowserUtils.reportEvent(context, "clicksearch");
                    showSearchBox();
                    searchEdit.setText("");
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    presenter.showKeyboardFor(searchEdit);


                    break;
            }
        }
    }

    /**
     * Only the title field is handled. The flag is set on both focus gain and focus loss, and only
     * a gain switches to the input panel.
     */
    class FocusHandler implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            presenter.closeMoreMenu();
            if (v.getId() == R.id.url_title) {
                BrowserApplication.hasFlagSix = true;
                if (hasFocus)
                    switchState(TitleEnum.INPUTURL);
            }
        }
    }

    /**
     * Returns false in every case, so the edit text still handles the key after this runs.
     */
    class KeyHandler implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Taken together, these checks let only an Enter key-down through.
            if ((keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_DEL) && (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                switch (v.getId()) {
                    case R.id.search_edit:
                        if (!PreferenceHelper.hasHwComment(context) && !PreferenceHelper.isCancelSearchDialog(context)) {
                            PreferenceHelper.updateSearchNum(context, 1);
                        }

                        submitSearch();
                        break;
                    case R.id.url:
                        try {
                            String text = urlEdit.getText().toString();
                            // An empty URL field closes the keyboard and redraws the bars without
                            // loading anything. Non-empty text counts a search under the same
                            // preference checks used elsewhere.
                            if (text.length() == 0) {
                                presenter.hideKeyboardFor(null);
                                refreshNavigation();
                            } else {
                                if (!PreferenceHelper.hasHwComment(context) && !PreferenceHelper.isCancelSearchDialog(context)) {
                                    PreferenceHelper.updateSearchNum(context, 1);
                                }

                                // Text accepted as a URL is loaded through loadInput, and the next
                                // click on the field is marked to be ignored. Other text becomes a
                                // search.
                                if (BrowserUtils.isValidUrl(text)) {
                                    ignoreNextClick = true;
                                    submitUrl();
                                } else {
                                    loadSearchQuery(text);
                                    refreshNavigation();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            return false;
        }
    }

}
