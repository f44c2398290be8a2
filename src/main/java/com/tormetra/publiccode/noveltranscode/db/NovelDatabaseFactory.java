/*
 * SQLiteOpenHelper whose file path is chosen statically. prepare computes and caches the path,
 * pathFor calls prepare lazily, and the constructor hands that path to the helper. Because the
 * path is cached, a factory created after a storage change opens the new location only if prepare
 * has run again first.
 */
package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.publiccode.util.DownloadPaths;

import java.io.File;

/**
 * Opens the novel database. It lives in the app folder of the current storage (DownloadPaths), so
 * after a storage change prepare picks the new place and the data is migrated there.
 */
public class NovelDatabaseFactory extends SQLiteOpenHelper {
    /**
     * Cached path of novel.db, shared by all instances; null until prepare runs.
     */
    private static String path;

    /**
     * Picks the database file for the current storage and makes its folder.
     */
    public static void prepare(Context context) {
        // With a DownloadPaths folder the file lives there; without one it falls back to the app's
        // private databases folder.
        File file = DownloadPaths.downloadDir != null
                ? new File(DownloadPaths.downloadDir, "novel.db") : context.getDatabasePath("novel.db");
        // The parent folder must exist before the helper opens a file at a full path; mkdirs does
        // nothing when the folder already exists.
        file.getParentFile().mkdirs();
        path = file.getPath();
    }

    public NovelDatabaseFactory(Context context) {
        // The path is worked out by a static call inside the super argument, because a constructor
        // can run no code before super.
        super(context, pathFor(context), null, 1);
    }

    private static String pathFor(Context context) {
        if (path == null) {
            prepare(context);
        }
        return path;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run on a file that already has these tables without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS novel_url (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, timestamp INTEGER, type INTEGER, weight INTEGER, orderby INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS novel_info (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
