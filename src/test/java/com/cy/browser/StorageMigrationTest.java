/*
 * Checks that the app's storage paths and databases follow the all-files-access grant, and that
 * the stored rows go with them. allFilesAccess flips the manage-external-storage app-op through
 * the AppOpsManager shadow. After a start or restart, the static path fields and the open
 * database's file path are asserted. The first test writes a history row under the app's own
 * external files folder, grants access and replays a return from settings through the activity
 * lifecycle. It then expects the database, with the row, under the shared Downloads folder. The
 * second test grants the runtime storage permissions through the permission-result callback
 * instead.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Environment;

import com.cy.browser.database.BrowserDao;
import com.tormetra.publiccode.permission.PermissionConstants;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.host.Host;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.PreferenceHelper;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.DownloadPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import lib.storage.core.path.PathConfig;

/** J41: a change of the storage permission moves paths and databases, and the data goes along. */
@RunWith(RobolectricTestRunner.class)
public class StorageMigrationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Package-visible so StartupSyncTest can start the app without the permission. The mode is set
     * for the app's own uid and package name, and false maps to MODE_ERRORED.
     */
    static void allFilesAccess(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static BrowserDao dao() {
        // A new BrowserDao is built on whatever database DatabaseManager holds at the time of the
        // call, so after the move it reads the relocated file.
        return new BrowserDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void grantingStorageMovesPathsAndDatabasesWithTheirRows() throws InterruptedException {
        // without the permission the app keeps its data in its own external files folder
        allFilesAccess(false);
        Host.requests.clear();
        Host.start();
        // The File path string has no trailing separator, so one is added to match storagePath.
        String own = app.getExternalFilesDir("") + File.separator;
        assertEquals(own, BrowserStrings.storagePath);
        assertFalse(PreferenceHelper.isManualStoragePermission(app));
        UrlEntity page = new UrlEntity();
        page.setUrl("http://visited.example/");
        page.setType(1);
        // This history row is the data that must survive the move. It is written to
        // browserdata/browser.db under the app's own folder.
        dao().addHistory(page, false);
        assertTrue(new File(own + "browserdata/browser.db").exists());

        // the user grants all-files access in the system settings and comes back
        allFilesAccess(true);
        // The return from the system settings is replayed as the full pause-to-resume sequence.
        // The paths are asserted right after resume returns, so the move must be done by then.
        Host.browser.pause().stop().restart().start().resume();
        String shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        assertEquals(shared, BrowserStrings.storagePath);
        assertEquals(shared, PathConfig.rootDir);
        assertEquals(shared + "browserdata/", DownloadPaths.downloadDir);
        assertTrue(PreferenceHelper.isManualStoragePermission(app));
        // getPath is the file the open database actually uses, so this shows the database was
        // reopened at the new place, not just that the path fields changed.
        assertEquals(shared + "browserdata/browser.db", DatabaseManager.getInstance().getDatabase().getPath());
        List<UrlEntity> history = dao().queryHistory();
        assertEquals(1, history.size());
        assertEquals("http://visited.example/", history.get(0).getUrl());
        // The fixed wait gives a background error report time to reach the request log before the
        // test asserts that no transferdataerror request was made.
        Thread.sleep(500); // a failed move is reported off the main thread
        assertFalse(Host.requests.stream().anyMatch(r -> r.contains("transferdataerror")));
    }

    @Test
    public void storageGrantedInThePermissionDialogPointsPathsAtDownloads() {
        allFilesAccess(false);
        BrowserActivity browser = Host.start();
        shadowOf(browser.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        // The shadow grant comes first so permission checks made inside the callback see the
        // permissions held. Request code 5000 is passed with one 0 (PERMISSION_GRANTED) result per
        // entry.
        browser.onRequestPermissionsResult(5000, PermissionConstants.STORAGE_PERMISSIONS, new int[]{0, 0});
        String shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        assertEquals(shared, BrowserStrings.storagePath);
        assertEquals(shared + "browserdata/", DownloadPaths.downloadDir);
    }
}
