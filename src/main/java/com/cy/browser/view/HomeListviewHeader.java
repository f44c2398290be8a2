/*
 * Builds the home-page header: a search bar with a weather block, fixed shortcut tiles, a paged
 * grid of bookmark entries in a ViewPager, a hot-news list fetched over HTTP, and an optional
 * popular-sites grid read from the local database. The constructor inflates and binds the layout
 * first. It then picks the page size from the device type, splits the controller's entries into
 * GridView pages, and requests the news. Every tap ends in openUrl, which hands the URL to the
 * HomeCallback. The paging fields items, pageCount, pageSize and currentPage are shared by the
 * grid click handlers, the dot indicator and the rebuild methods, so those methods always reset
 * them together.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.ChoiceCityActivity;
import com.cy.browser.R;
import com.cy.browser.adapter.GridViewAdapter;
import com.cy.browser.adapter.HomeNewsAdapter;
import com.cy.browser.adapter.HotFragmentAdapter;
import com.cy.browser.adapter.ViewPagerAdapter;
import com.cy.browser.core.controller.BrowserDelegate;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.FavoriteEntity;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.push.PushMessageSender;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.HotItem;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.view.mainlable.activity.LableActivity;
import com.tormetra.publiccode.net.http.client.HttpClient2;
import com.tormetra.publiccode.permission.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListviewHeader extends RelativeLayout implements View.OnClickListener {
    /**
     * Hour of day, read once in bindViews. updateWeather uses it to choose day or night icons, so
     * it does not change while the header stays alive.
     */
    int hourOfDay;
    String weatherBaseUrl = "http://weather.example/hwz/images/weather/";
    private LayoutInflater inflater;
    private ViewPager viewPager;
    List<View> pageViews;
    private HomeFragment.HomeCallback listener;
    private List<FavoriteEntity> items;
    /* 搜索块 */
    private ImageView searchIcon, weatherIcon, weatherBgIcon;
    private EditText searchEdit;
    private TextView searchHint;
    /* 天气 */
    private TextView cityText, temperatureText, hotNewsTitle, weatherDesc, aqiText;
    private ImageView weatherBackground;
    /**
     * Last icon URL built by updateWeather. It keeps its previous value when the matching day or
     * night picture is null, and it starts empty.
     */
    String weatherIconUrl = "";
    //    新闻
    private List<String> hotNewsList = new ArrayList<String>();
    /**
     * The block of titles currently shown. newsAdapter is built on this same list object, and
     * rotateHotNews refills it in place.
     */
    private List<String> visibleNews = new ArrayList<String>();
    /**
     * hotNewsPage is the index of the next block that rotateHotNews will show; newsPageSize is the
     * number of titles per block.
     */
    private int hotNewsPage = 0, newsPageSize = 5;
    /* 常用网站 */
    CustomGridview sortGrid;
    private HotFragmentAdapter sortAdapter;
    /**
     * Sites shown in the popular-sites grid. The click listener reads this field when a cell is
     * tapped, so positions index into its current contents.
     */
    List<HotItem> topSites = new ArrayList<HotItem>();
    /**
     * Every hot item loaded from the database. topSites may be a subList view backed by this list.
     */
    private List<HotItem> allSites = new ArrayList<HotItem>();


    /**
     * Text views whose colour applyTheme resets with the label colour.
     */
    private List<TextView> shortcutLabels = new ArrayList<TextView>();

    private List<TextView> extraLabels = new ArrayList<TextView>();

    /* 页码指示器 */
    private LinearLayout dotsContainer;
    private BrowserDelegate controller;
    /**
     * currentPage is the page the pager shows and is used to turn a position on the page into an
     * index in items. pageSize is the number of entries per page, set once in the constructor.
     */
    private int currentPage = 0, pageSize;
    /* 本地数据 */
    private Context context;
    private int pageCount;
    private TextView dividerTitle, gridTitle;
    private TextView shortcutTitle;

    /**
     * Run count captured at construction. The first shortcut tile compares it with 3 to pick its
     * URL.
     */
    private long launchCount;
    /**
     * True only when the stored review state for the installed version name is "1". It stays false
     * if the package lookup fails.
     */
    private boolean isSpecialVersion;
    //    标识是否应该重新加载分类数据
    public boolean pendingReload = false;

    private TextView shortcutLabel, newsLabel;
    private RecyclerView newsRecyclerView;
    private HomeNewsAdapter newsAdapter;
    LinearLayout gridContainer;
    LinearLayout hiddenContainer;

    /**
     * The order of the steps matters. initView must run before any findViewById here, because it
     * inflates the layout and sets gridTitle, which the branch below uses.
     */
    public HomeListviewHeader(Context context, HomeFragment.HomeCallback callback, BrowserDelegate controller) {
        super(context);
        this.context = context;
        this.listener = callback;
        this.inflater = LayoutInflater.from(context);
        // Reads the installed version name so the review-state preference can be looked up for
        // this exact version.
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
//            判断当前版本是否是审核版本
            String isReview = PreferenceHelper.getReviewState(context, versionName);
            isSpecialVersion = TextUtils.equals(isReview, "1");
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Inflates home_header into this layout and wires all the fixed views before the grid and
        // pager are looked up.
        initView();

        sortGrid = findViewById(R.id.other_list);
        gridContainer = findViewById(R.id.grid_layout);
        // On a tablet with the new-user news flag set, the popular-sites section and its title are
        // hidden and never loaded. Otherwise setupSortGrid fills it from the database.
        if (DeviceUtils.isTabletDevice(context) && PreferenceHelper.isNewUserNews(context)) {
            gridContainer.setVisibility(GONE);
            gridTitle.setVisibility(GONE);
        } else {
            gridContainer.setVisibility(VISIBLE);
            gridTitle.setVisibility(VISIBLE);
            setupSortGrid();
        }

        this.controller = controller;
        viewPager = findViewById(R.id.view_pager);
        // The same tablet condition enlarges the pager to hold 20 entries a page. The pager height
        // becomes the adapted value of 215, and the empty layout is hidden. Phones and the other
        // cases use 12.
        if (DeviceUtils.isTabletDevice(context) && PreferenceHelper.isNewUserNews(context)) {
            hiddenContainer = findViewById(R.id.empty_layout);
            hiddenContainer.setVisibility(GONE);
            // Only the height of the existing layout params object is changed.
            viewPager.getLayoutParams().height = DeviceUtils.adaptPx(context, 215);
            pageSize = 20;
        } else {
            pageSize = 12;
        }
        dotsContainer = findViewById(R.id.pager_dots);
        items = controller.getEntries();
        // 存储每一页的gridview
        pageViews = new ArrayList<View>();
        // The page count rounds up and is also copied into the shared static
        // BrowserStrings.sharedPageCount. For example, 25 entries with pageSize 12 give 3 pages,
        // and exactly 24 give 2. With no entries it is 0.
        BrowserStrings.sharedPageCount = pageCount = (int) Math.ceil((double) items.size() / pageSize);
        // 将gridview加入到分页中
        fillPages();
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        updateDots();
        // Snapshot of the run count used by the shortcut tiles. handleItemClick reads the count
        // again on each click instead.
        launchCount = PreferenceStore.getInstance().getRunNumber();
        gethotnews();
    }

    /**
     * Sets topSites to the first 50 items only when at least 50 were loaded. With fewer, topSites
     * keeps its earlier contents, which is the empty list at construction.
     */
    private void getSortData() {
        if (allSites.size() < 50) {
            return;
        }
        // subList returns a view over allSites, so topSites follows that list rather than holding
        // its own copy.
        topSites = allSites.subList(0, 50);
    }

    /**
     * Returns early when DatabaseManager has no open database, which leaves allSites unchanged.
     */
    private void getTotalData() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        BrowserDao dao = new BrowserDao(db, context);
        // Loads the hot items with the category argument "5" through BrowserDao.
        allSites = dao.queryHotItems("5");
    }

    /**
     * Builds the request URL from the current valid domain and the settings endpoint with type 27.
     */
    private void gethotnews() {
        String hotNewsUrl = PreferenceStore.getInstance().getValidDomain() + "/AppSettings.ashx?type=27";

        // HttpClient2 delivers the response text to parseHotNews through this callback.
        HttpClient2.request(context, hotNewsUrl, result -> parseHotNews(result));
    }

    /**
     * Expects a JSON object whose "hot" array holds title strings. Any parse error is caught and
     * printed, and no titles are added.
     */
    private void parseHotNews(String result) {
        try {
            String body = new String(result);
            // Skips empty bodies and bodies without the text "hot" before any JSON parsing is
            // attempted.
            if (!TextUtils.isEmpty(body) && body.contains("hot")) {
                JSONObject jsonObject = new JSONObject(body);
                // optJSONArray returns null rather than throwing when "hot" is not an array.
                JSONArray array = jsonObject.optJSONArray("hot");
                List<String> titles = new ArrayList<String>();

                for (int i = 0; i < array.length(); i++) {
                    titles.add(array.optString(i));
                }
                // Titles are stored only the first time some arrive. Once hotNewsList holds data,
                // later responses are ignored, and rotateHotNews then shows the first block.
                if (titles.size() > 0 && hotNewsList.size() == 0) {
                    hotNewsList.addAll(titles);
                    rotateHotNews();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the next block of up to newsPageSize titles and advances hotNewsPage. It wraps to page
     * 0 once hotNewsPage passes the last title. For example, 12 titles with newsPageSize 5 show
     * 0–4, then 5–9, then 10–11, then 0–4 again.
     */
    private void rotateHotNews() {
        try {
            // With no titles there is nothing to show, and hotNewsPage is left as it is.
            if (hotNewsList.size() == 0) {
                return;
            }
            if (hotNewsPage * newsPageSize >= hotNewsList.size()) {
                hotNewsPage = 0;
            }
            visibleNews.clear();
            for (int i = 0; i < newsPageSize; i++) {
                // Stops at the end of the list, so the last block can be short. For example, with
                // 12 titles the third block holds only indexes 10 and 11.
                if (hotNewsPage * newsPageSize + i > hotNewsList.size() - 1) {
                    break;
                }
                String item = hotNewsList.get(hotNewsPage * newsPageSize + i);
                visibleNews.add(item);
            }
            // Moves to the next block for the following call. Wrapping back to 0 happens at the
            // top of the next call, not here.
            hotNewsPage++;
            // Hands the refreshed list to the adapter so it redraws the visible titles.
            newsAdapter.setItems(visibleNews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads all hot sites, then trims them to the top 50, and only then builds the adapter on
     * topSites.
     */
    private void setupSortGrid() {
        getTotalData();
        getSortData();
        sortAdapter = new HotFragmentAdapter(context, topSites);
        sortGrid.setAdapter(sortAdapter);
        sortGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position beyond topSites. Empty URLs are also ignored, so such
                // a cell does nothing when tapped.
                if (topSites.size() > position) {
                    String url = topSites.get(position).getUrl();
                    if (!url.equals("")) {
                        openUrl(topSites.get(position).getUrl());
                    }
                }
            }
        });
    }

    /**
     * Finds the views inside the inflated home_header layout, attaches this class as their click
     * listener, and collects the text views that applyTheme recolours.
     */
    private void bindViews() {
        RelativeLayout relativeLayout = findViewById(R.id.taobao);
        relativeLayout.setOnClickListener(this);
        TextView textView = findViewById(R.id.taobao_text);
        shortcutLabels.add(textView);


        relativeLayout = findViewById(R.id.jd);
        relativeLayout.setOnClickListener(this);
        textView = findViewById(R.id.jd_text);
        shortcutLabels.add(textView);

        relativeLayout = findViewById(R.id.games);
        relativeLayout.setOnClickListener(this);
        textView = findViewById(R.id.games_text);
        shortcutLabels.add(textView);

        relativeLayout = findViewById(R.id.news);
        relativeLayout.setOnClickListener(this);
        textView = findViewById(R.id.news_text);
        // The fourth tile's label is also kept as shortcutTitle.
        shortcutTitle = textView;
        shortcutLabels.add(textView);

        relativeLayout = findViewById(R.id.novels);
        relativeLayout.setOnClickListener(this);
        textView = findViewById(R.id.novels_text);
        shortcutLabels.add(textView);

        relativeLayout = findViewById(R.id.weather);
        relativeLayout.setOnClickListener(this);

        // The weather text views are added to shortcutLabels as well, so the theme colour reaches
        // them too.
        temperatureText = findViewById(R.id.temperature);
        shortcutLabels.add(temperatureText);

        cityText = findViewById(R.id.city_text);
        shortcutLabels.add(cityText);

        hotNewsTitle = findViewById(R.id.hotnews);
        shortcutLabels.add(hotNewsTitle);

        aqiText = findViewById(R.id.air_quality);
        weatherDesc = findViewById(R.id.wendu);
        weatherDesc.setOnClickListener(this);
        // The hour is taken once here, so the day and night icon choice in updateWeather reflects
        // when the header was built.
        Calendar cal = Calendar.getInstance();
        hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

        weatherBackground = this.findViewById(R.id.weather_background);
        searchIcon = this.findViewById(R.id.icon_search_op);
        searchIcon.setOnClickListener(this);
        searchEdit = this.findViewById(R.id.edit_search_op);
        searchEdit.setOnClickListener(this);
        // Returning true consumes the long press, so the edit box gets no long-click behaviour
        // from the platform.
        searchEdit.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        TextView search = this.findViewById(R.id.search_op);
        weatherBgIcon = this.findViewById(R.id.weather_bg_icon);
        weatherIcon = this.findViewById(R.id.weather_icon);
        // When the default search URL contains the domain checked here, the search-engine-specific
        // pictures are used. Otherwise the tablet or phone background is chosen with the default
        // weather icon.
        String searchUrl = PreferenceStore.getInstance().getDefaultSearchUrl(context);
        if (searchUrl.contains("baidu.com")) {
            weatherBgIcon.setImageResource(R.drawable.home_professional_bg_baidu);
            weatherIcon.setImageResource(R.drawable.weather_icon_baidu);
        } else {
            if (DeviceUtils.isTabletDevice(context)) {
                weatherBgIcon.setImageResource(R.drawable.home_professional_bg_t);
            } else {
                weatherBgIcon.setImageResource(R.drawable.home_professional_bg);
            }
            weatherIcon.setImageResource(R.drawable.weather_icon_default);
        }
        search.setOnClickListener(this);
        weatherBgIcon.setOnClickListener(this);

        dividerTitle = findViewById(R.id.divider_shortcut_title);
        gridTitle = findViewById(R.id.divider_sort_title);
        searchHint = findViewById(R.id.html_tips);

        findViewById(R.id.choose_city).setOnClickListener(this);

        newsRecyclerView = this.findViewById(R.id.hotnews_list);
        // Hot news is laid out as a two-column vertical grid, backed by visibleNews.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
        newsAdapter = new HomeNewsAdapter(context, visibleNews);
        newsRecyclerView.setLayoutManager(gridLayoutManager);
        newsRecyclerView.setAdapter(newsAdapter);
        newsAdapter.setListener(new HomeNewsAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(int pos, String url) {
                // A position equal to the count of visible titles, one past the last title, means
                // "next batch" and rotates the news. For example, with 5 titles shown, pos 5 loads
                // the next block. Any other position searches for the given text by appending it
                // to the default search URL.
                if (pos == visibleNews.size()) {
                    rotateHotNews();
                } else {
                    PreferenceStore store = PreferenceStore.getInstance();
                    String searchUrl = store.getDefaultSearchUrl(context);
                    openUrl(searchUrl + url);
                }
            }
        });


        shortcutLabel = findViewById(R.id.hotsites);
        newsLabel = findViewById(R.id.news_hot);
    }

    /**
     * Clears padding before inflating, so the header's children lay out from its edges.
     */
    private void initView() {
        setPadding(0, 0, 0, 0);
        inflater.inflate(R.layout.home_header, this);
        bindViews();
    }

    /**
     * 填充每一页gridview
     */
    private void fillPages() {
        // Each page gets its own GridView and a GridViewAdapter given the full items list, the
        // page index and pageSize. The views are collected in pageViews for ViewPagerAdapter.
        for (int i = 0; i < pageCount; i++) {
            // 定义GridView
            GridView gv = (GridView) inflater.inflate(R.layout.grid_view, viewPager, false);
            // 添加数据
            gv.setAdapter(new GridViewAdapter(context, items, i, pageSize));
            // The list order of pageViews is the page order the pager will show.
            pageViews.add(gv);
            // 设置每一页的事件监听器
            gv.setVerticalScrollBarEnabled(false);
            // The listeners receive positions within the page. The handlers turn these into item
            // indexes using currentPage.
            gv.setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id));
            gv.setOnItemLongClickListener((parent, view, position, id) ->
                    handleItemLongClick(gv, parent, view, position, id));
        }
    }

    /**
     * 处理书签（入口）项目点击事件
     */
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any failure, such as an index out of range, is caught and printed, so a bad tap opens
        // nothing.
        try {
            // Converts the position on the page to an index in items. For example, the 4th cell
            // (position 3) on page 1 with pageSize 12 is item 15.
            position = position + currentPage * pageSize;
            // The entry named "添加" first calls controller.applyTheme, and execution then continues
            // to open that entry's URL like any other.
            if (items.get(position).getName().equals("添加")) {
                controller.applyTheme();
            }
            String url = items.get(position).getUrl();
            long runNumber = PreferenceStore.getInstance().getRunNumber();

            // During the first three runs, the entry named "同城" opens the URL stored under
            // "spitaobaourl", or the built-in default when none is stored.
            if (runNumber <= 3L && items.get(position).getName().equals("同城")) {
                String tbUrl = "https://ai.m.taobao.com/index.html?pid=YOUR_TAOBAO_PID";
                url = PreferenceHelper.getString2(context, "spitaobaourl", tbUrl);
            }
            // Outside the review version, the entry named "万年历" becomes a search for its own name
            // on the default search engine.
            if (!isSpecialVersion && items.get(position).getName().equals("万年历")) {
                url = PreferenceStore.getInstance().getDefaultSearchUrl(context) + items.get(position).getName();
            }
            openUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理项目长按事件
     */
    private boolean handleItemLongClick(GridView gridView, AdapterView<?> parent, View view,
                                        int positionInPage, long id) {
        // Same page-to-item index conversion as in handleItemClick. The "添加" entry returns false
        // so the long press is not consumed.
        int position = positionInPage + currentPage * pageSize;
        // 添加（入口）项不长按事件
        if (items.get(position).getName().equals("添加")) {
            return false;
        }
        // Before LableActivity opens, the pager and dots are hidden. The activity receives the
        // page index as a string, the page size, and the pager's on-screen top edge as marginTop.
        // Request code 102 identifies its result, and the transition animation is turned off.
        controller.applyTheme();
        Intent intent = new Intent(context, LableActivity.class);
        intent.putExtra("index", currentPage + "");
        intent.putExtra("size", pageSize);
        // Element 1 of getViewBounds is the pager's y position on screen.
        intent.putExtra("marginTop", getViewBounds(viewPager)[1]);
        viewPager.setVisibility(INVISIBLE);
        dotsContainer.setVisibility(INVISIBLE);
        ((Activity) context).startActivityForResult(intent, 102);
        ((Activity) context).overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Single exit for every navigation in this header. A URL containing "s=myfilm" is replaced by
     * the film URL from PreferenceStore, but only when BrowserStrings.isMyFilmEnabled is true.
     */
    private void openUrl(String url) {
        if (url.contains("s=myfilm")) {
            if (BrowserStrings.isMyFilmEnabled()) {
                PreferenceStore store = PreferenceStore.getInstance();
                url = store.getBdFilmUrl(context);
            }
        }
        // The header passes 0 as the first argument, with the final URL.
        listener.onHeaderChanged(0, url);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut tile records a global message key and then opens a URL. Most URLs are read
        // from preferences, with the literal as the default.
        switch (v.getId()) {
            case R.id.taobao: {
                BrowserUtils.showGlobalMessage("dt_taobao");
                // After more than three runs this tile opens the preference-stored URL. Before
                // that it opens the fixed mobile site.
                if (launchCount > 3L) {
                    String tbUrl = "https://ai.m.taobao.com/index.html?pid=YOUR_TAOBAO_PID";
                    String taobaourl = PreferenceHelper.getString2(context, "spitaobaourl", tbUrl);
                    openUrl(taobaourl);
                } else {
                    openUrl("https://m.taobao.com/");
                }
                break;
            }
            case R.id.jd: {
                BrowserUtils.showGlobalMessage("dt_jingdong");
                String jdUrl = "http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=YOUR_AID&euid=&t=http%3A%2F%2Fm.jd.com%2F";
                String jingdongurl = PreferenceHelper.getString2(context, "spjingdongurl", jdUrl);
                openUrl(jingdongurl);
                break;
            }
            case R.id.games: {
                BrowserUtils.showGlobalMessage("dt_youxi");
                String gameUrl = "http://wap.gamersky.com/news/";
                String spGameUrl = PreferenceHelper.getString2(context, "spgameurl", gameUrl);
                openUrl(spGameUrl);
                break;
            }
            case R.id.news: {
                BrowserUtils.showGlobalMessage("dt_xinwen");
                // In the review version this tile opens the news page built by openNewsPage.
                // Otherwise it opens a fixed URL.
                if (isSpecialVersion) {
                    openNewsPage();
                } else {
                    openUrl("http://m.people.cn/");
                }
                break;
            }
            case R.id.novels: {
                BrowserUtils.showGlobalMessage("dt_xiaoshuo");
                openUrl(BrowserStrings.getNovelUrl());
                break;
            }
            // 主页头天气
            case R.id.wendu:
            case R.id.weather:
                // Both weather views search for the text of temperatureText followed by "天气".
                // updateWeather puts info.area in that view, so the search is for the area's
                // weather.
                String weatherSearchUrl = PreferenceStore.getInstance().getDefaultSearchUrl(context);
                String query = temperatureText.getText().toString() + "天气";
                openUrl(weatherSearchUrl + query);
                break;
            case R.id.choose_city: {
                Intent intent = new Intent(context, ChoiceCityActivity.class);
                // This cast requires the header to be hosted by BrowserActivity. Request code 108
                // identifies the city-choice result.
                BrowserActivity activity = (BrowserActivity) context;
                activity.startActivityForResult(intent, 108);

                break;
            }
            case R.id.icon_search_op:
            case R.id.weather_bg_icon: {
                controller.chooseSearchEngine();
                break;
            }
            case R.id.edit_search_op: {
                // Sets the static BrowserApplication.hasFlagSix flag before moving focus to the
                // address bar.
                BrowserApplication.hasFlagSix = true;
                controller.focusAddressBar();
                break;
            }
            case R.id.search_op: {
                // The search counter is increased by 1 only when neither the cancel-search-dialog
                // preference nor the hasHwComment preference is set.
                if (!PreferenceHelper.isCancelSearchDialog(context)) {
                    if (!PreferenceHelper.hasHwComment(context)) {
                        PreferenceHelper.updateSearchNum(context, 1);
                    }
                }
                // Opens the bare default search URL with no query appended.
                openUrl("" + PreferenceStore.getInstance().getDefaultSearchUrl(context));
                break;
            }
            default:
                break;
        }
    }

    /**
     * 重新加载分页
     */
    public void reloadCategory(int idx, int type) {
        // Does nothing unless pendingReload is set, and it clears the flag after a rebuild. That
        // makes each request rebuild the pages at most once.
        if (pendingReload) {
            // 清空数据
            viewPager.setAdapter(null);
            // The old adapter is detached first, so the pager no longer refers to pageViews while
            // the list is cleared and its child views are removed.
            pageViews.clear();
            viewPager.removeAllViews();
            // Unlike switchCategory, this fetches a fresh entry list for the given type from the
            // controller.
            items = controller.getEntriesAt(type);
            BrowserStrings.sharedPageCount = pageCount = (int) Math.ceil((double) items.size() / pageSize);
            // 重新填充分页
            fillPages();
            viewPager.setAdapter(new ViewPagerAdapter(pageViews));
            // An idx of -1 selects the last page. For example, 3 pages give idx 2. currentPage
            // must be set before updateDots, which highlights the dot at that index.
            if (idx == -1) {
                idx = pageCount - 1;
            }
            currentPage = idx;
            updateDots();
            viewPager.setCurrentItem(idx);
            pendingReload = false;
        }
    }

    /**
     * Same rebuild as reloadCategory, but always with the entries of type 1, opening on page 0. It
     * is also gated and cleared by pendingReload.
     */
    public void showDefaultCategory() {
        if (pendingReload) {
            // 清空数据
            viewPager.setAdapter(null);
            pageViews.clear();
            viewPager.removeAllViews();
            items = controller.getEntriesAt(1);
            BrowserStrings.sharedPageCount = pageCount = (int) Math.ceil((double) items.size() / pageSize);
            // 重新填充分页
            fillPages();
            viewPager.setAdapter(new ViewPagerAdapter(pageViews));
            int idx = 0;
            currentPage = idx;
            updateDots();
            viewPager.setCurrentItem(idx);
            pendingReload = false;
        }
    }
    /**
     * 打开新闻页面
     */
    public void openNewsPage() {
        // Appends the device's MAC address and device id as query parameters to the URL stored
        // under "spnewsurl".
        String newsUrl = PreferenceHelper.getStringValue(context, "spnewsurl")
                + "?mac=" + DeviceUtils.getMacAddress(context)
                + "&device=" + DeviceUtils.getDeviceId(context);
        openUrl(newsUrl);
    }

    /**
     * Only switches a VISIBLE pager to INVISIBLE. It keeps its layout space, and a GONE pager is
     * left alone.
     */
    public void hidePager() {
        if (viewPager.getVisibility() == View.VISIBLE) {
            viewPager.setVisibility(View.INVISIBLE);
            dotsContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The counterpart of hidePager: only an INVISIBLE pager and its dots are made visible again.
     */
    public void showPager() {
        if (viewPager.getVisibility() == View.INVISIBLE) {
            viewPager.setVisibility(View.VISIBLE);
            dotsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新分页指示器个数（基于分页信息）
     */
    public void updateDots() {
        // The container is made visible and emptied on every call, so repeated calls never stack
        // dots.
        dotsContainer.setVisibility(VISIBLE);
        dotsContainer.removeAllViews();
        // A single page shows no dots and returns before a page listener is set up.
        if (pageCount == 1) {
            // 如果只有一页，则不显示分页指示器
            return;
        }
        // Adds one dot per page. With pageCount 0 no dots are added, and the following block is
        // skipped.
        for (int i = 0; i < pageCount; i++) {
            dotsContainer.addView(inflater.inflate(R.layout.slider, null));
        }
        if (dotsContainer.getChildCount() > 0) {
            // Installs a new page-change listener on each call. setOnPageChangeListener replaces
            // the one set earlier, so only the latest listener runs.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Swaps the highlight from the previously current dot to the newly selected
                    // one. It then records the page both here and in the shared
                    // BrowserStrings.currentPageIndex.
                    dotsContainer.getChildAt(currentPage).findViewById(R.id.dot)
                            .setBackgroundResource(R.drawable.dot_nomarl);
                    dotsContainer.getChildAt(position).findViewById(R.id.dot)
                            .setBackgroundResource(R.drawable.dot_focused);
                    currentPage = position;
                    BrowserStrings.currentPageIndex = currentPage;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Highlights the dot for currentPage, so callers set currentPage to a valid page
            // before calling this method.
            dotsContainer.getChildAt(currentPage).findViewById(R.id.dot)
                    .setBackgroundResource(R.drawable.dot_focused);
        }
    }

    /**
     * Fills the weather block from a WeatherInfo. Any exception, such as a null field, is caught
     * and printed, and the rest of the update is skipped.
     */
    public void updateWeather(WeatherInfo info) {
        try {
            cityText.setText(info.temperature);
            temperatureText.setText(info.area);

            hotNewsTitle.setText(info.weather);

            // Passes the area and city on to PushMessageSender.
            PushMessageSender.notifyWeather(info.area, info.city);

            int pm = info.pm;
            // The text is the pm value followed by a level word, and the colour depends on the
            // band. Bands are checked from the top down: above 300, 200, 150, 100 and 50. For
            // example, pm 120 fails the first three checks and passes "> 100", so it shows "120
            // 轻污" in the yellow colour.
            if (pm > 300) {
                aqiText.setText(info.pm + " 严重");
                aqiText.setTextColor(Color.parseColor("#910000"));
            } else if (pm > 200) {
                aqiText.setText(info.pm + " 重污");
                aqiText.setTextColor(Color.parseColor("#910000"));
            } else if (pm > 150) {
                aqiText.setText(info.pm + " 中污");
                aqiText.setTextColor(Color.parseColor("#910000"));
            } else if (pm > 100) {
                aqiText.setText(info.pm + " 轻污");
                aqiText.setTextColor(Color.parseColor("#c9af00"));
            } else if (pm > 50) {
                aqiText.setText(info.pm + " 良");
                aqiText.setTextColor(Color.parseColor("#1bbe00"));
            } else {
                aqiText.setText(info.pm + " 优");
                aqiText.setTextColor(Color.parseColor("#1bbe00"));
            }

            String wendu = info.wendu;
            if (wendu != null) {
                // Keeps the text after the full-width colon and drops the final character. If
                // there is no colon, indexOf returns -1, so the text starts from its first
                // character.
                int index = wendu.indexOf("：");
                wendu = wendu.substring(index + 1, info.wendu.length() - 1);
                weatherDesc.setText(wendu);
            }
            // Before 15:00 the day picture is used, otherwise the night picture. Night mode adds
            // the "nightmode/" folder to the path.
            if (hourOfDay < 15) {
                if (info.picDay != null) {
                    if (BrowserApplication.nightMode) {
                        // Only the file name after the last slash of picDay is kept and appended
                        // to the base folder. For example, "a/b/c.png" becomes weatherBaseUrl +
                        // "nightmode/day/c.png".
                        weatherIconUrl = weatherBaseUrl + "nightmode/day/" + info.picDay.substring(info.picDay.lastIndexOf("/") + 1, info.picDay.length());
                    } else {
                        weatherIconUrl = weatherBaseUrl + "day/" + info.picDay.substring(info.picDay.lastIndexOf("/") + 1, info.picDay.length());
                    }
                }
            } else {
                if (info.picNight != null) {
                    if (BrowserApplication.nightMode) {
                        weatherIconUrl = weatherBaseUrl + "nightmode/night/" + info.picNight.substring(info.picNight.lastIndexOf("/") + 1, info.picNight.length());
                    } else {
                        weatherIconUrl = weatherBaseUrl + "night/" + info.picNight.substring(info.picNight.lastIndexOf("/") + 1, info.picNight.length());
                    }
                }
            }
            // Glide loads the icon URL into the weather background image view.
            Glide.with(context).load(weatherIconUrl).into(weatherBackground);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * With no entries loaded, this forces pendingReload so reloadCategory fetches entries of the
     * given type. Otherwise it rebuilds the pages from the items already held, and type is not
     * used.
     */
    public void switchCategory(int idx, int type) {
        if (items.size() == 0) {
            pendingReload = true;
            reloadCategory(idx, type);
        } else {
            // 清空数据
            viewPager.setAdapter(null);
            pageViews.clear();
            viewPager.removeAllViews();
            // The page count is recomputed from the current items and mirrored into
            // BrowserStrings.sharedPageCount, as in the constructor.
            BrowserStrings.sharedPageCount = pageCount = (int) Math.ceil((double) items.size() / pageSize);
            // 重新填充分页
            fillPages();
            viewPager.setAdapter(new ViewPagerAdapter(pageViews));
            int index;
            // As in reloadCategory, -1 means the last page. Any other index is used as given.
            if (idx == -1) {
                index = pageCount - 1;
            } else {
                index = idx;
            }
            currentPage = index;
            updateDots();
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Applies theme resources to the search widgets, the labels, the dividers and the sites grid.
     * It also rebuilds the bookmark pages on page 0 with type 1, so the grid pages are created
     * again under the new theme.
     */
    public void applyTheme(TypedValue backMargin, TypedValue searchBackground, TypedValue labelTextColor,
                           TypedValue dividerColor, TypedValue gridBackground) {
        Resources resources = getResources();
        searchIcon.setBackgroundResource(searchBackground.resourceId);
        searchEdit.setBackgroundResource(searchBackground.resourceId);
        weatherBgIcon.setBackgroundResource(searchBackground.resourceId);
        // Each label gets the colour resolved from labelTextColor.resourceId through the view's
        // Resources.
        for (TextView textView : shortcutLabels) {
            textView.setTextColor(resources.getColor(labelTextColor.resourceId));
        }
        for (TextView textView : extraLabels) {
            textView.setTextColor(resources.getColor(labelTextColor.resourceId));
        }
        // Goes through switchCategory, so with entries present the current items are kept and only
        // the pages and dots are rebuilt.
        switchCategory(0, 1);
        dividerTitle.setBackgroundColor(resources.getColor(dividerColor.resourceId));
        gridTitle.setBackgroundColor(resources.getColor(dividerColor.resourceId));
        searchHint.setBackgroundColor(resources.getColor(dividerColor.resourceId));
        sortGrid.setBackgroundResource(gridBackground.resourceId);
        // The section labels use fixed colours: a dimmed grey at 60% alpha in night mode, and
        // full-opacity dark text otherwise.
        if (BrowserApplication.nightMode) {
            shortcutLabel.setAlpha(0.6f);
            shortcutLabel.setTextColor(Color.parseColor("#999999"));
            newsLabel.setAlpha(0.6f);
            newsLabel.setTextColor(Color.parseColor("#999999"));
        } else {
            shortcutLabel.setAlpha(1);
            shortcutLabel.setTextColor(Color.parseColor("#171717"));
            newsLabel.setAlpha(1);
            newsLabel.setTextColor(Color.parseColor("#171717"));
        }
        // Redraws the news items so they pick up the current theme.
        newsAdapter.notifyDataSetChanged();
    }

    public List<FavoriteEntity> getItems() {
        return items;
    }

    /**
     * A policy of 1 selects the search-engine-specific background and icon. Any other value
     * selects the tablet or phone defaults.
     */
    public void setWeatherIcons(int policy) {
        if (policy == 1) {
            weatherBgIcon.setImageResource(R.drawable.home_professional_bg_baidu);
            weatherIcon.setImageResource(R.drawable.weather_icon_baidu);
        } else {
            if (DeviceUtils.isTabletDevice(context)) {
                weatherBgIcon.setImageResource(R.drawable.home_professional_bg_t);
                weatherIcon.setImageResource(R.drawable.weather_icon_default_t);
            } else {
                weatherBgIcon.setImageResource(R.drawable.home_professional_bg);
                weatherIcon.setImageResource(R.drawable.weather_icon_default);
            }

        }
    }

    /**
     * Returns {x, y, width, height}. The position comes from the view's location on screen.
     */
    public int[] getViewBounds(View view) {
        int[] results = new int[4];
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        results[0] = location[0];
        results[1] = location[1];
        // Both specs are UNSPECIFIED with size 0, so measure reports the size the view wants
        // without limits. This can differ from its laid-out size, and the call re-measures the
        // view itself.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);

        results[2] = view.getMeasuredWidth();
        results[3] = view.getMeasuredHeight();
        return results;
    }
}
