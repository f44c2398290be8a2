/*
 * Drives the app's start-up network exchange against Host and checks both what it asked for and
 * what it stored. setUp puts a signed-in old-account user and a stored suggestion md5 into the
 * preferences, then empties the request log. Each test queues canned replies keyed by path, starts
 * the app and polls until the preferences show the new md5 and the old-user replacement flag.
 * requested and suggestions then check the outgoing query strings and the suggestion rows written.
 * tearDown drops the queued replies so none carry into the next test.
 */
package com.cy.browser;

import static com.cy.browser.AdblockTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.cy.browser.database.DatabaseManager;
import com.cy.browser.host.Host;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.permission.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J40: old-user identity check, search-suggestion sync (type=40) and the start-up "open" report. */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // a user signed in with the old account system
        PreferenceHelper.setUserLoginType(app, 1);
        // The user id 42 and the md5 m1 set here are what the tests expect to see as userid=42 in
        // the identity request and md5=m1 in the type=40 sync request.
        AppConfig.setUserId(app, "42");
        PreferenceHelper.setSugMd5(app, "m1");
        Host.requests.clear();
    }

    @After
    public void tearDown() {
        Host.replies.clear();
    }

    /**
     * Substring match over every request logged since setUp cleared the list, so a whole path or a
     * single query parameter both work, and order and repeats are ignored.
     */
    private static boolean requested(String part) {
        return Host.requests.stream().anyMatch(r -> r.contains(part));
    }

    private static String suggestions() {
        return DatabaseUtils.stringForQuery(DatabaseManager.getInstance().getDatabase(), "SELECT group_concat(title || ' ' || url) FROM suggestions", null);
    }

    @Test
    public void identityCheckedSuggestionsReplacedAndOpenReported() throws Exception {
        // This test records user actions ("1") and expects an action=open report. The second test
        // sets "0" and expects none.
        AppConfig.setRecordUserAction(app, "1");
        Host.replies.put("/servicev3/getidentity", "{\"code\":1,\"payload\":{}}");
        Host.replies.put("/AppSettings.ashx", "{\"md5\":\"m2\",\"title\":[\"News\"],\"url\":[\"http://news.example/\"]}");
        Host.start();
        // The requests answer asynchronously, so the test polls on both preferences. The md5
        // moving from m1 to m2 shows the sync reply was stored.
        until(() -> "m2".equals(PreferenceHelper.getSugMd5(app)) && PreferenceHelper.isSetOldUserReplace(app));
        assertTrue(requested("/servicev3/getidentity?userid=42&iconurl="));
        assertTrue(requested("/AppSettings.ashx?type=40&md5=m1"));
        assertTrue(requested("/service/statistics?action=open&packagename=com.cy.browser"));
        assertEquals("News http://news.example/", suggestions());
    }

    @Test
    public void failedIdentityCheckStillGoesHomeAndTheListLandsInTheMovedDatabase() throws Exception {
        // a start without storage permission: the databases move while the requests are out
        StorageMigrationTest.allFilesAccess(false);
        AppConfig.setRecordUserAction(app, "0");
        // No getidentity reply is queued here, so the identity check fails, yet the replacement
        // flag must still end up set.
        Host.replies.put("/AppSettings.ashx", "{\"md5\":\"m3\",\"title\":[\"A\"],\"url\":[\"http://a.example/\"]}");
        Host.start();
        until(() -> PreferenceHelper.isSetOldUserReplace(app) && "m3".equals(PreferenceHelper.getSugMd5(app)));
        assertTrue(requested("/servicev3/getidentity?userid=42"));
        assertEquals("A http://a.example/", suggestions());
        assertFalse(requested("action=open"));
        // once replaced, later starts do not ask again
        Host.requests.clear();
        // This start runs with the replacement flag already set. No getidentity request in the
        // cleared log shows the check is skipped.
        Host.start();
        assertFalse(requested("getidentity"));
    }
}
