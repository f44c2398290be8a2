/*
 * Opens the video history database once per process through a lazily built singleton bound to the
 * application object. The schema is version 1, and onCreate makes the table the first time the
 * database is opened.
 */
package com.cy.browser.webViewVideo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.browser.BrowserApplication;

/**
 * The video history database: table video_history, one row per watched video.
 */
public class VideoDbHelper extends SQLiteOpenHelper {
    private static VideoDbHelper instance;

    private VideoDbHelper() {
        super(BrowserApplication.getInstance(), "video_history.db", null, 1);
    }

    /**
     * Synchronized, so two threads asking at once still share one helper.
     */
    public static synchronized VideoDbHelper getInstance() {
        if (instance == null) {
            instance = new VideoDbHelper();
        }
        return instance;
    }

    /** The open database, or null when it cannot be opened. */
    public SQLiteDatabase getDatabase() {
        // Opening errors are printed and turned into null, so callers must check the result before
        // passing it on.
        try {
            return getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id records insertion order, which the history queries use to break
        // ties on time.
        db.execSQL("CREATE TABLE video_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, page_url TEXT,"
                + " video_url TEXT, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
