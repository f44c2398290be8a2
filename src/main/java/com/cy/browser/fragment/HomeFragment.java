/*
 * Shows the browser's home page: a header of weather and content categories, hosted either in a
 * plain click scroll view or in a header scroll container, chosen once in initViews from network
 * state and the stored reviewPassed flag. newInstance stores the delegate and tab in static fields
 * shared by every instance, and the lifecycle methods use that delegate for full screen, weather
 * and tab state. EventBus string events and a Handler retry loop drive category reloads in the
 * header. The register in onViewCreated is matched by the unregister in onDestroy.
 */
package com.cy.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.cy.browser.BrowserApplication;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.R;
import com.cy.browser.core.controller.BrowserDelegate;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.view.HomeListviewHeader;
import com.cy.browser.view.headerScrollView.ClickScrollView;
import com.cy.browser.view.headerScrollView.HeaderScrollView;
import com.cy.browser.view.headerScrollView.ScrollContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends StatisticFragment implements ScrollContainer.ScrollListener{
    /**
     * Static, so it holds the tab from the latest newInstance call for every instance;
     * onHiddenChanged reports this tab to the controller.
     */
    private static Tab currentTab;
    private ClickScrollView clickScrollView;
    private HeaderScrollView headerScrollView;
    private LinearLayout contentLayout;
    private LinearLayout headerLayout;
    /**
     * Static like currentTab; lifecycle methods use it without null checks, so newInstance must
     * have run before the fragment is shown.
     */
    private static BrowserDelegate controller;
    /**
     * Null when the activity does not implement HomeCallback; it is passed on to the header as it
     * is.
     */
    private HomeCallback callback;
    private HomeListviewHeader listHeader;
    String channel = "";
    String versionName = "";
    /**
     * Widths computed in onActivityCreated from the shorter screen side.
     */
    int quarterWidth, thirdWidth;
    /**
     * Read in onViewCreated before initViews, which uses it to pick the layout.
     */
    private boolean reviewPassed = false;

    /**
     * No arguments bundle is set; the delegate and tab live only in the static fields.
     */
    public static HomeFragment newInstance(BrowserDelegate delegate, Tab currentTab) {
        HomeFragment f = new HomeFragment();
        controller = delegate;
        HomeFragment.currentTab = currentTab;
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is ignored and leaves callback null.
            callback = (HomeCallback) activity;
        }catch (ClassCastException e){
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before initViews below, which reads it.
        reviewPassed = PreferenceHelper.isReviewPassed(context);
        try {
            // If the package lookup fails, channel and versionName keep their empty defaults.
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        initViews(view);
        // Paired with unregister in onDestroy. Registered after initViews, because a sticky
        // event is delivered at once and its handler uses the header.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When fullScreenMode is set, full screen is entered and hasFlagFive is cleared.
        if (BrowserApplication.fullScreenMode) {
            controller.enterFullScreen();
            BrowserApplication.hasFlagFive = false;
        }
        // The delegate's cached weather is applied once here; a null value leaves the header as it
        // is.
        WeatherInfo weatherInfo = controller.getWeatherInfo();
        if (weatherInfo != null) {
            listHeader.updateWeather(weatherInfo);
        }
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // Use the shorter side of the screen
        int width = display.getWidth();
        if (width > display.getHeight()) {
            width = display.getHeight();
        }
        // Example: a 1080 px short side with dpToPx(46) giving 138 leaves 942, so quarterWidth is
        // 235 and thirdWidth 314 after integer division.
        quarterWidth = (width - BrowserUtils.dpToPx(46)) / 4;
        thirdWidth = (width - BrowserUtils.dpToPx(46)) / 3;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            // Runs only when the fragment becomes visible; hiding it does nothing here.
            BrowserApplication.storeReady = true;
            try {
                // Stops any page load in the current tab; a missing tab or web view is logged and
                // the rest still runs.
                controller.getTabManager().getCurrentTab().getWebView().stopLoading();
            }catch (Exception e){
                e.printStackTrace();
            }

            controller.onTabLoaded(currentTab);
            // Reloads the header, passing index -1 to reloadCategory.
            updateHeader(-1);
            // Repeats the full-screen setup on each show: progress hidden, title bar shown, window
            // full screen, address bar hidden.
            if (BrowserApplication.fullScreenMode) {
                controller.hidePageProgress();
                controller.setTitleBarShown(true);
                FullScreenUtils.enterFullScreen((Activity) context);
                controller.hideAddressBar();
                BrowserApplication.hasFlagFive = false;
            }

            String url = PreferenceStore.getInstance().getDefaultSearchUrl(context);
            // Mode 1 when the default search URL contains baidu.com, otherwise 2; onResume applies
            // the same rule.
            if (url.contains("baidu.com")){
                setHeaderMode(1);
            }else {
                setHeaderMode(2);
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
        String url = PreferenceStore.getInstance().getDefaultSearchUrl(context);
        if (url.contains("baidu.com")){
            setHeaderMode(1);
        }else {
            setHeaderMode(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops pending retry messages so the reload loop cannot run after destroy.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }

    }

    private void initViews(View view){
        clickScrollView = view.findViewById(R.id.click_scroll);
        headerScrollView = view.findViewById(R.id.header_scroll);
        headerLayout = view.findViewById(R.id.header_layout);
        // isNetworkConnected returns null when offline, so non-null counts as connected.
        boolean isNetworkConnected = BrowserUtils.isNetworkConnected(context) != null;
        listHeader = new HomeListviewHeader(context, callback, controller);
        // Reset here; only showHeaderContent sets it true, and isScrolledToTop relies on it.
        contentShown = false;

        // Offline or reviewPassed false shows the plain list; otherwise the header scroll layout
        // is used.
        if (!isNetworkConnected || reviewPassed == false) {
            showListContent();
        }else {
            showHeaderContent(view);
        }
    }

    /**
     * True only while the header scroll layout is in use.
     */
    private boolean contentShown = false;
    private boolean pendingRefresh = false;

    private void showListContent(){
        clickScrollView.setVisibility(View.VISIBLE);
        headerScrollView.setVisibility(View.GONE);
        // The header is added only to an empty view, so repeated calls never add it twice.
        if (clickScrollView.getChildCount() == 0) {
            clickScrollView.addView(listHeader);
        }
    }

    private void showHeaderContent(View view){
        contentShown = true;
        clickScrollView.setVisibility(View.GONE);
        headerScrollView.setVisibility(View.VISIBLE);
        contentLayout = view.findViewById(R.id.header_layout_id);
        // Makes this fragment the scroll container's listener.
        headerScrollView.setCurrentScrollableContainer(this);
        if (contentLayout.getChildCount() == 0) {
            contentLayout.addView(listHeader);
        }
        // From the second run on the retry loop starts here; on the first run the show_new event
        // starts it instead.
        if (PreferenceStore.getInstance().getRunNumber() > 1) {
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Counts reloads over the fragment's whole life and is never reset, so at most 10 reloads
     * happen in total.
     */
    private int retryCount = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: // sent once the header is shown: starts the retry loop below
                case 1110:
                    // Keep reloading the first category while the list is still empty
                    if (listHeader.getItems().size() == 0 && retryCount < 10) {
                        listHeader.switchCategory(0, 2);
                        // Example: with an empty list, message 100 reloads at once and schedules
                        // 1110 a second later; after ten reloads retryCount is 10 and the next
                        // message ends the loop.
                        handler.sendEmptyMessageDelayed(1110, 1000);
                        retryCount++;
                    }
                    break;
            }
        }
    };
    /**
     * Sticky and on the main thread, so the last posted string is delivered at registration and
     * each branch may touch views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changeUpLoadViewState(String flag) {
        if(flag!=null) {
            if(flag.equals("show_new")) {
                // Later runs start the loop from showHeaderContent, so this event is ignored then.
                if (PreferenceStore.getInstance().getRunNumber() > 1){
                    return;
                }
                int retry = 0;
                // Polls up to five times with 100 ms sleeps on the main thread, about half a
                // second at most.
                while ((BrowserUtils.isNetworkConnected(context) == null || !reviewPassed) && retry < 5){
                    retry++;
                    String tag = retry + "_";
                    try{
                        Thread.sleep(100);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Starts the retry loop only if the network is up and reviewPassed is true after
                // the waits.
                if (BrowserUtils.isNetworkConnected(context) != null && reviewPassed) {
                    String tag = retry + "_";
                    handler.sendEmptyMessage(100);
                }
            } else if(flag.equals("refreshLable")) {
                // Marks the header for reload, then reloads the first category at once.
                invalidateHeader();
                listHeader.reloadCategory(0, 1);
            } else if(flag.equals("show_view")) {
                listHeader.showPager();
                // show_view and hide_view also set the global adblockEnabled flag to match the
                // pager.
                BrowserApplication.adblockEnabled = true;
            } else if(flag.equals("hide_view")) {
                listHeader.hidePager();
                BrowserApplication.adblockEnabled = false;
            }

        }
    }

    public void setHeaderMode(int mode){
        // The mode chosen in onHiddenChanged and onResume selects the header's weather icons.
        listHeader.setWeatherIcons(mode);
    }

    public boolean isScrolledToTop() {
        try {
            // Only the header scroll layout is checked; in list mode or on error the result is
            // false.
            if (contentShown && headerScrollView != null){
                return headerScrollView.isAtTop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void reload() {
        scrollToTop();
        // Reloads from category 0 after scrolling up, then shows the address bar.
        listHeader.reloadCategory(0, 1);
        controller.showAddressBar();
    }

    public void updateHeader(int index){
        listHeader.reloadCategory(index, 1);
    }

    public void applyTheme() {
        TypedValue item_back_margin = new TypedValue();
        TypedValue item_background = new TypedValue();
        TypedValue item_textcolor = new TypedValue();
        TypedValue itemHeader_textcolor = new TypedValue();
        TypedValue itemFooter_textcolor = new TypedValue();
        TypedValue header_background = new TypedValue();
        Resources.Theme currentTheme = context.getTheme();
        // Six theme attributes resolve to resource IDs; five go to the header after the header
        // layout gets its background.
        currentTheme.resolveAttribute(2130903482, item_background, true);
        currentTheme.resolveAttribute(2130903084, item_back_margin, true);
        currentTheme.resolveAttribute(2130903477, header_background, true);
        currentTheme.resolveAttribute(2130903671, item_textcolor, true);
        currentTheme.resolveAttribute(2130903733, itemHeader_textcolor, true);
        currentTheme.resolveAttribute(2130903216, itemFooter_textcolor, true);
        headerLayout.setBackgroundResource(header_background.resourceId);
        listHeader.applyTheme(item_back_margin, item_textcolor, itemHeader_textcolor, itemFooter_textcolor, header_background);
        WeatherInfo weatherInfo = controller.getWeatherInfo();
        // Reapplies the delegate's weather after the theme change when one exists.
        if (weatherInfo != null) updateWeather(weatherInfo);

    }

    public void invalidateHeader(){
        // Only sets the flag; nothing reloads until the header acts on it, as the refreshLable
        // event does right after.
        listHeader.pendingReload = true;
    }

    public void refreshHeader() {
        listHeader.showDefaultCategory();
    }

    public void scrollToTop(){
        // Scrolls only the click scroll view, the one used in list mode.
        try {
            if (clickScrollView != null)
                clickScrollView.scrollTo(0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateWeather(WeatherInfo weather){
        listHeader.updateWeather(weather);
    }

    @Override
    public View getScrollableView() {
        // Returns no view to the scroll container.
        return null;
    }

    /**
     * Callbacks implemented by the hosting activity.
     */
    public interface HomeCallback {
        void onHeaderChanged(int position, String name);
    }


}
