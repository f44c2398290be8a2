/*
 * Drives the browser's home page header through Robolectric and checks what each part shows and
 * opens. Every test starts a `BrowserActivity` with `Host.start()` against the canned replies in
 * `Host.replies`. `setUp` serves twelve hot-news titles and a default weather body, and `tearDown`
 * removes them. Helpers find the header, click a tile, and read the URL the shown `WebView` loaded
 * last. Child screens are built from the intent the browser recorded and then handed back to it
 * with their result, so `next` must run before `returnTo` for each screen.
 */
package com.cy.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;
import com.cy.browser.BrowserActivity;
import com.cy.browser.ChoiceCityActivity;
import com.cy.browser.R;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.host.Host;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.view.mainlable.activity.LableActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J11-J16: the home page header: site tiles, label editor, weather, hot news, hot sites, shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Base path of the weather request; the tests append `&city=...` (and `&area=` after a city is
     * picked) for city-specific replies.
     */
    private static final String WEATHER = "/AppSettings.ashx?type=19";

    /**
     * Builds a weather reply with one result: the city, `pm25` 80, and one day whose date text
     * carries the real-time reading in parentheses (12℃) next to the day's temperature (20℃).
     */
    private static String weather(String city) {
        return "{\"status\":\"success\",\"results\":[{\"currentCity\":\"" + city + "\",\"pm25\":80,\"weather_data\":"
                + "[{\"date\":\"周一 01月15日 (实时：12℃)\",\"weather\":\"晴\",\"temperature\":\"20℃\"}]}]}";
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PreferenceStore.class, "instance", null); // for the settings set before a start
        // Produces `{"hot":["新闻0",...,"新闻11"]}`, twelve titles with a comma before every one but
        // the first, so the hot-news list has two full pages of five and a last page of two.
        StringBuilder hot = new StringBuilder("{\"hot\":[");
        for (int i = 0; i < 12; i++) hot.append(i == 0 ? "" : ",").append("\"新闻").append(i).append('"');
        Host.replies.put("/AppSettings.ashx?type=27", hot + "]}");
        // The bare weather path, without a city query, is the reply for a first start.
        Host.replies.put(WEATHER, weather("北京"));
    }

    @After
    public void tearDown() {
        // Removes every settings reply, including the city-specific weather keys a test added, so
        // the next test sees only what `setUp` puts back.
        Host.replies.keySet().removeIf(key -> key.startsWith("/AppSettings.ashx?type="));
        // The weather picture is a Glide request; the next test's application sets Glide's tag id again.
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        // Sticky events outlive the activity, so they are cleared to keep one test's posted state
        // from reaching the next test's screens.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Walks up from the pager to its `HomeListviewHeader` ancestor; if there is none, the walk
     * ends in an exception instead of returning.
     */
    private static HomeListviewHeader header(Activity browser) {
        View view = browser.findViewById(R.id.view_pager);
        while (!(view instanceof HomeListviewHeader)) view = (View) view.getParent();
        return (HomeListviewHeader) view;
    }

    /**
     * Returns null when no `WebView` is shown, i.e. the home page is still up; otherwise the URL
     * the shadow recorded as last loaded, after pending work has run.
     */
    private static String loaded(Activity browser) {
        Host.settle();
        WebView page = Host.shownWebView(browser.getWindow().getDecorView());
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Tiles sit twelve to a page, so index 19 selects page 1 and clicks position 7 there; the
     * pager is moved first so that page's grid is the shown one.
     */
    private static void clickTile(HomeListviewHeader header, int index) {
        ((androidx.viewpager.widget.ViewPager) header.findViewById(R.id.view_pager)).setCurrentItem(index / 12);
        GridView page = (GridView) header.pageViews.get(index / 12);
        page.performItemClick(page.getChildAt(index % 12), index % 12, 0);
    }

    /** Starts the activity the given one asked for with the request code. */
    private static <T extends Activity> T next(Activity from, Class<T> type, int code) {
        // Each call consumes one recorded start request; the request code and target class must
        // both match before the screen is built and brought to resumed.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the result of the finished activity back to the browser, as Android would. */
    private static void returnTo(BrowserActivity browser, Activity done) {
        // The child must already have called `finish()`, otherwise there is no result to hand
        // back.
        assertTrue(done.isFinishing());
        shadowOf(browser).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Host.settle();
    }

    @Test
    public void siteTileOpensItsSiteAndAddTileOpensSitePicker() {
        BrowserActivity browser = Host.start();
        HomeListviewHeader header = header(browser);
        // 20 tiles in all: index 0 is the first built-in site and index 19, on the second page, is
        // the add tile.
        assertEquals(20, header.getItems().size());
        clickTile(header, 0);
        assertEquals("https://m.baidu.com/", loaded(browser));
        clickTile(header, 19);
        // The add tile's address carries 19 ids, as many as the tiles before it.
        assertEquals(PreferenceStore.getInstance().getValidDomain() + "/site.aspx?siteid=260,265,588,603,574,589,606,636,"
                + "593,486,105,587,463,348,577,664,580,484,483", loaded(browser));
    }

    private static List<String> names(HomeListviewHeader header) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < header.getItems().size(); i++) names.add(header.getItems().get(i).getName());
        return names;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same, with no meta state; the events are not recycled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void labelEditorReordersSavesAndTheHeaderFollows() {
        BrowserActivity browser = Host.start(); // a new user: the built-in tiles
        HomeListviewHeader header = header(browser);
        assertEquals(List.of("百度", "搜狗", "搜狐", "腾讯"), names(header).subList(0, 4));

        ((GridView) header.pageViews.get(0)).getChildAt(0).performLongClick();
        assertEquals(View.INVISIBLE, header.findViewById(R.id.view_pager).getVisibility());
        LableActivity editor = next(browser, LableActivity.class, 102);
        View grid = editor.findViewById(R.id.pa_scl_onscl);
        View first = ((android.view.ViewGroup) grid).getChildAt(0);
        // The touch goes down at the middle of the first cell and is released at 2.5 cell widths,
        // the middle of the third cell, on the same row.
        float w = first.getWidth(), h = first.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, w / 2, h);
        // Waiting 600 ms on the main looper before any move lets the callbacks posted by the down
        // event run, so the move drags the item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        touch(grid, MotionEvent.ACTION_MOVE, w * 2.5f, h);
        touch(grid, MotionEvent.ACTION_UP, w * 2.5f, h);
        ((android.view.ViewGroup) grid).getChildAt(0).findViewById(R.id.label_delete).performClick();
        editor.findViewById(R.id.le_bt_qxzgb).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        returnTo(browser, editor);
        assertEquals(List.of("搜狐", "百度", "腾讯"), names(header).subList(0, 3));
        assertEquals(19, header.getItems().size());
        assertEquals(View.VISIBLE, header.findViewById(R.id.view_pager).getVisibility());
        // Tile 1 now holds the site that was tile 0, so it loads that site's address.
        clickTile(header, 1);
        assertEquals("https://m.baidu.com/", loaded(browser));
    }

    @Test
    public void weatherComesFromTheServerByTheChosenCity() {
        BrowserActivity browser = Host.start();
        // The `temperature` view shows the city, `city_text` the day's temperature, `hotnews` the
        // weather text, `wendu` the reading taken from the date's parentheses, and `air_quality`
        // the pm25 value with its grade.
        Host.waitFor(() -> text(browser, R.id.temperature).equals("北京"));
        assertEquals("20℃", text(browser, R.id.city_text));
        assertEquals("晴", text(browser, R.id.hotnews));
        assertEquals("12℃", text(browser, R.id.wendu));
        assertEquals("80 良", text(browser, R.id.air_quality));
        browser.findViewById(R.id.weather).performClick();
        // Tapping the weather block searches for the city name followed by 天气 with the default
        // search engine.
        assertEquals(PreferenceStore.getInstance().getDefaultSearchUrl(browser) + "北京天气", loaded(browser));

        browser.findViewById(R.id.choose_city).performClick();
        ChoiceCityActivity picker = next(browser, ChoiceCityActivity.class, 108);
        GridView cities = picker.findViewById(R.id.screen_city_grid);
        String city = (String) cities.getAdapter().getItem(1);
        // The city-specific reply is registered before the tap, because picking a city triggers
        // the request for that key.
        Host.replies.put(WEATHER + "&city=" + city + "&area=", weather(city));
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        returnTo(browser, picker);
        Host.waitFor(() -> text(browser, R.id.temperature).equals(city));

        // With every weather reply gone, the next start can show the picked city only from stored
        // data.
        Host.replies.keySet().removeIf(key -> key.startsWith(WEATHER));
        BrowserActivity cached = Host.start();
        assertEquals(city, text(cached, R.id.temperature));
        PreferenceHelper.setWeatherTime(cached, 0L); // the cached weather has run out
        // Once the stored time is reset to 0, a new start requests the weather by city alone,
        // without `&area=`.
        Host.replies.put(WEATHER + "&city=" + city, weather(city));
        BrowserActivity later = Host.start();
        Host.waitFor(() -> text(later, R.id.temperature).equals(city));
    }

    private static List<String> news(RecyclerView list) {
        // Settles first so a click's rebinding has run before the row texts are collected.
        Host.settle();
        List<String> shown = new ArrayList<>();
        Host.texts(list, shown);
        return shown;
    }

    @Test
    public void hotNewsShowsPagesOfFiveRefreshTurnsThemAndATitleIsSearched() {
        BrowserActivity browser = Host.start();
        RecyclerView list = browser.findViewById(R.id.hotnews_list);
        // Six rows: five titles and the 换一换 refresh row, which is always last.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(List.of("新闻0", "新闻1", "新闻2", "新闻3", "新闻4", "换一换"), news(list));
        list.getChildAt(5).performClick();
        assertEquals(List.of("新闻5", "新闻6", "新闻7", "新闻8", "新闻9", "换一换"), news(list));
        list.getChildAt(5).performClick();
        // The third page holds only 新闻10 and 新闻11, so the refresh row moves up to position 2.
        assertEquals(List.of("新闻10", "新闻11", "换一换"), news(list));
        list.getChildAt(2).performClick();
        // Refreshing from the last page wraps around to the first page.
        assertEquals("新闻0", news(list).get(0));
        list.getChildAt(3).performClick();
        // A title row is searched with the default engine: row 3 of the first page is 新闻3.
        assertEquals(PreferenceStore.getInstance().getDefaultSearchUrl(browser) + "新闻3", loaded(browser));
    }

    private static void storeHotSites(int count, String type) {
        // Titles and URLs restart from 0 on each call, so repeated calls insert rows with the same
        // title and URL.
        for (int i = 0; i < count; i++) {
            ContentValues row = new ContentValues();
            row.put("title", "站" + i);
            row.put("url", "http://hot" + i + ".example/");
            row.put("image", "http://127.0.0.1/i" + i); // an address without a file extension
            row.put("type", type);
            DatabaseManager.getInstance().getDatabase().insert("hot_items", null, row);
        }
    }

    @Test
    public void hotSitesGridShowsTheStoredSitesOnlyFromFiftyOn() {
        Host.start();
        // 49 rows of type "5" plus one of type "6" make 50 rows, yet the grid stays empty: only
        // type "5" rows count toward the threshold of 50.
        storeHotSites(49, "5");
        storeHotSites(1, "6");
        assertEquals(0, ((GridView) Host.start().findViewById(R.id.other_list)).getCount());
        storeHotSites(1, "5");
        BrowserActivity browser = Host.start();
        GridView hot = browser.findViewById(R.id.other_list);
        // With the 50th type "5" row the grid shows exactly 50 items, so the type "6" row is not
        // among them.
        assertEquals(50, hot.getCount());
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("http://hot1.example/", loaded(browser));
    }

    @Test
    public void shortcutTilesOpenTheirSites() {
        BrowserActivity browser = Host.start();
        // Ids and expected addresses pair up by index; each click is checked against the URL
        // loaded right after it.
        int[] tiles = {R.id.taobao, R.id.jd, R.id.games, R.id.news, R.id.novels};
        String[] sites = {"https://m.taobao.com/", "http://c.duomai.com/track.php?site_id=YOUR_SITE_ID&aid=YOUR_AID&euid=&t="
                + "http%3A%2F%2Fm.jd.com%2F", "http://wap.gamersky.com/news/", "http://m.people.cn/", BrowserStrings.getNovelUrl()};
        for (int i = 0; i < tiles.length; i++) {
            browser.findViewById(tiles[i]).performClick();
            assertEquals(sites[i], loaded(browser));
        }
    }
}
