/*
 * Creates the browser's SQLite schema of seven tables in a file whose full path is
 * BrowserStrings.appDirPath followed by DB_NAME. DatabaseManager holds one of these helpers and
 * opens the database through it. The static create method only makes the folder on disk and does
 * not touch the database.
 */
package com.cy.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.browser.utils.BrowserStrings;

import java.io.File;

/**
 * The browser database, kept in the app data folder (BrowserStrings.appDirPath), so it moves with
 * the storage path: history and bookmarks, page history, the modify queue, scripts, home site
 * labels, hot sites and search suggestions.
 */
public class DatabaseCreator extends SQLiteOpenHelper {
    static final String DB_NAME = "browser.db";
    /**
     * Schema version handed to SQLiteOpenHelper; onUpgrade runs only when a file with a lower
     * stored version is opened.
     */
    private static final int VERSION = 1;

    public DatabaseCreator(Context context) {
        // The name is a full path (folder plus DB_NAME), so the file sits in the app data folder
        // rather than the default database folder; a null cursor factory means default cursors.
        super(context, BrowserStrings.appDirPath + DB_NAME, null, VERSION);
    }

    /** Creates the data folder the database file goes into. */
    public static void create(Context context) {
        // mkdirs also makes missing parent folders and only returns false when the folder already
        // exists, so calling it again does no harm.
        new File(BrowserStrings.appDirPath).mkdirs();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs once, when the file has no schema yet; every table has an AUTOINCREMENT
        // _id, so SQLite never reuses a row id after deletes.
        db.execSQL("CREATE TABLE urls (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT,"
                + " timestamp INTEGER, type INTEGER, weight INTEGER, orderby INTEGER)");
        db.execSQL("CREATE TABLE pages (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE modify_queue (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT,"
                + " action INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE scripts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, content TEXT)");
        db.execSQL("CREATE TABLE sites (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT, img TEXT,"
                + " sitekey TEXT, siteid INTEGER, idx INTEGER, orderid INTEGER, description TEXT,"
                + " createtime INTEGER, updatetime INTEGER)");
        db.execSQL("CREATE TABLE hot_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT,"
                + " image TEXT, type TEXT)");
        db.execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
