/*
 * Tests the bookmark/history screen that the more menu starts for a result. History rows come from
 * visits the test completes itself by calling the web view's title and page-finished callbacks.
 * The bookmark rows are written straight into the browser and novel DAOs. The screen is built from
 * the intent the browser started, and list() switches its ViewPager and finds the fragment's
 * url_list. delete() long-presses a row and confirms the dialog, and the DAO is queried afterwards
 * to show the row left the database. Clicking a bookmark returns a result that is fed back to the
 * browser, which loads the URL.
 */
package com.cy.browser.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cy.browser.BookmarkHistoryActivity;
import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.host.Host;
import com.cy.browser.search.PreferenceStore;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.BookmarkDao;
import com.tormetra.publiccode.noveltranscode.db.NovelDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J4 history and J5 bookmarks: the bookmark/history screen opened from the more menu. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTest {

    private static void menu(BrowserActivity browser, int item) {
        // The menu item views are looked up after the bottom menu has opened and settled, since
        // they are clicked right after.
        browser.findViewById(R.id.bottom_menu).performClick();
        Host.settle();
        browser.findViewById(item).performClick();
        Host.settle();
    }

    /** Types the address and lets the page finish loading. */
    private static void visit(BrowserActivity browser, String url) {
        browser.findViewById(R.id.search).performClick();
        Host.settle();
        ((EditText) browser.findViewById(R.id.url)).setText(url);
        browser.findViewById(R.id.go).performClick();
        Host.settle();
        WebView page = Host.shownWebView(browser.getWindow().getDecorView());
        // Robolectric's WebView never loads anything, so the test itself reports the title and the
        // finished load; history entries are expected to follow from these callbacks.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    private static ShadowActivity.IntentForResult open(BrowserActivity browser) {
        menu(browser, R.id.menu_bookmark);
        // The more-menu item starts the bookmark screen for a result; the returned request is kept
        // so a result can be delivered back to the browser.
        return shadowOf(browser).getNextStartedActivityForResult();
    }

    private static ListView list(BookmarkHistoryActivity screen, int page, Class<?> tab) {
        ((ViewPager) screen.findViewById(R.id.screen_bookmark_pager)).setCurrentItem(page);
        Host.settle();
        // The wanted fragment is picked by class among the attached fragments; if none matches, an
        // AssertionError naming the class is thrown.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.url_list);
            }
        }
        throw new AssertionError(tab);
    }

    private static List<String> urls(ListView list) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is a UrlEntity, so the list's order is read as its URLs.
            urls.add(((UrlEntity) list.getItemAtPosition(i)).getUrl());
        }
        return urls;
    }

    /** Long-presses the row and confirms the prompt. */
    private static void delete(ListView list, int row) {
        // The long-click listener is called directly with a null view and an id equal to the row;
        // the dialog_right button then confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        Host.settle();
    }

    private static UrlEntity url(String url, int type, long time) {
        UrlEntity entity = new UrlEntity();
        entity.setUrl(url);
        entity.setTitle(url);
        entity.setType(type);
        entity.setTimestamp(time);
        return entity;
    }

    /** A page visited again moves to the top; the app's own site.aspx pages are not recorded. */
    @Test
    public void finishedPagesOutsideIncognitoAreListedAndOneIsDeleted() {
        BrowserActivity browser = Host.start();
        visit(browser, "http://a.example/");
        // The first no-cache click turns incognito on and the second turns it off, so only
        // secret.example falls between them and is expected to be missing from history.
        menu(browser, R.id.menu_no_cache);
        visit(browser, "http://secret.example/");
        menu(browser, R.id.menu_no_cache);
        visit(browser, "http://b.example/");
        // A site.aspx page on the app's own valid domain is visited but must not be listed.
        visit(browser, PreferenceStore.getInstance().getValidDomain() + "/site.aspx?siteid=1");
        // Visiting a.example again moves it above b.example, giving the order a, b rather than a
        // duplicate row.
        visit(browser, "http://a.example/");
        Intent intent = open(browser).intent;
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
        ListView history = list(screen, 1, HistoryFragment.class);
        assertEquals(asList("http://a.example/", "http://b.example/"), urls(history));
        delete(history, 0);
        assertEquals(asList("http://b.example/"), urls(history));
        // The database agrees with the list: one history row is left after the delete.
        assertEquals(1, new BrowserDao(DatabaseManager.getInstance().getDatabase(), browser).queryHistory().size());
    }

    /** Nothing in the app adds bookmarks: they are stored through the app's own DAOs. */
    @Test
    public void bookmarksAndNovelBookmarksAreListedDeletedAndOpened() {
        BrowserActivity browser = Host.start();
        BrowserDao dao = new BrowserDao(DatabaseManager.getInstance().getDatabase(), browser);
        dao.addHistory(url("http://one.example/", BrowserDao.TYPE_BOOKMARK, 1), false);
        dao.addHistory(url("http://two.example/", BrowserDao.TYPE_BOOKMARK, 2), false);
        // Novel bookmarks live in their own database and are inserted through its DAO as a mutable
        // list.
        new BookmarkDao(NovelDatabaseHelper.getInstance(browser).getDatabase(), browser).insertUrls(new ArrayList<>(asList(
                url("http://novel.example/1", 0, 1), url("http://novel.example/2", 0, 2))));
        ShadowActivity.IntentForResult request = open(browser);
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, request.intent).setup().get();

        ListView novels = list(screen, 2, FictionBookmarkFragment.class);
        // The list is newest first by timestamp: 2 comes before 1. The bookmarks below follow the
        // same order.
        assertEquals(asList("http://novel.example/2", "http://novel.example/1"), urls(novels));
        delete(novels, 0);
        assertEquals(asList("http://novel.example/1"), urls(novels));

        ListView marks = list(screen, 0, BookmarkFragment.class);
        assertEquals(asList("http://two.example/", "http://one.example/"), urls(marks));
        delete(marks, 0);
        assertEquals(asList("http://one.example/"), urls(marks));
        // Querying bookmarks from 0L returns only the surviving row.
        assertEquals(1, dao.queryBookmarks(0L).size());

        // Clicking a bookmark sets result code 90 on the screen; that result and its intent are
        // passed back to the browser, which must load the URL in its shown web view.
        marks.performItemClick(null, 0, 0);
        assertEquals(90, shadowOf(screen).getResultCode());
        shadowOf(browser).receiveResult(request.intent, 90, shadowOf(screen).getResultIntent());
        Host.settle();
        WebView page = Host.shownWebView(browser.getWindow().getDecorView());
        assertEquals("http://one.example/", shadowOf(page).getLastLoadedUrl());
    }
}
