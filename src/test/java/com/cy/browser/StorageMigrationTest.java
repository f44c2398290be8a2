package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;

import com.cy.browser.database.BrowserDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.host.Host;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.PreferenceHelper;
import com.tc.lib.core.DownloadService;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.DownloadPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.storage.core.path.PathConfig;

/** J41: a change of the storage permission moves paths and databases, and the data goes along. */
@RunWith(RobolectricTestRunner.class)
public class StorageMigrationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the app's download service answers its binding, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));
        allFilesAccess(false);
    }

    static void allFilesAccess(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static BrowserDao dao() {
        return new BrowserDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
    }

    private static List<String> history() {
        List<String> urls = new ArrayList<>();
        for (UrlEntity e : dao().queryHistory()) urls.add(e.getUrl());
        return urls;
    }

    @Test
    public void grantingStorageMovesPathsAndDatabasesWithTheirRows() {
        // without the permission the app keeps its data in its own external files folder
        Host.start();
        String own = app.getExternalFilesDir("") + File.separator;
        assertEquals(own, BrowserStrings.storagePath);
        assertFalse(PreferenceHelper.isManualStoragePermission(app));
        UrlEntity page = new UrlEntity();
        page.setUrl("http://visited.example/");
        page.setTitle("Visited");
        page.setType(1);
        dao().addHistory(page, false);
        assertTrue(new File(own + "browser/browser.db").exists());

        // the user grants all-files access in the system settings and comes back
        allFilesAccess(true);
        Host.browser.pause().stop().restart().start().resume();
        Host.settle();
        String shared = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        assertEquals(shared, BrowserStrings.storagePath);
        assertEquals(shared, PathConfig.rootDir);
        assertEquals(shared + "browser/", DownloadPaths.downloadDir);
        assertTrue(PreferenceHelper.isManualStoragePermission(app));
        assertEquals(shared + "browser/browser.db", DatabaseManager.getInstance().getDatabase().getPath());
        assertEquals(List.of("http://visited.example/"), history());
    }
}
