/*
 * Keeps one shared SQLiteDatabase for the app, opened lazily from the DatabaseCreator passed to
 * setHelper. getDatabase reopens when the handle is missing or closed, and setHelper closes the
 * current handle before swapping helpers.
 */
package com.cy.browser.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the browser database through the helper set last and keeps it open until close().
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    /**
     * Static, so a helper set before or after getInstance applies to the single instance.
     */
    private static DatabaseCreator helper;
    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /** Switches to another database helper; the database opened from the old one is closed. */
    public static synchronized void setHelper(DatabaseCreator creator) {
        // Closing first makes the next getDatabase open through the new helper instead of reusing
        // the old handle.
        getInstance().close();
        helper = creator;
    }

    /** The open database, or null when no helper is set or the file cannot be opened. */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            if (helper == null) {
                return null;
            }
            try {
                // getWritableDatabase may run onCreate on first open; any failure is printed and
                // turned into null, so callers must check the result.
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }
}
