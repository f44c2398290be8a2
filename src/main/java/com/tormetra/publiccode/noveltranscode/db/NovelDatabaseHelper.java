/*
 * Process-wide holder of one NovelDatabaseFactory. getInstance creates it lazily, init swaps in a
 * new factory and closes the old one, and getDatabase opens the current factory for writing on
 * demand. Both static methods are synchronized, so a swap and a lazy creation cannot interleave.
 */
package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the open novel database. init replaces it after a storage change.
 */
public class NovelDatabaseHelper {
    private static NovelDatabaseHelper instance;
    private final NovelDatabaseFactory factory;

    private NovelDatabaseHelper(NovelDatabaseFactory factory) {
        this.factory = factory;
    }

    public static synchronized void init(NovelDatabaseFactory factory) {
        if (instance != null) {
            // Closing the old factory closes its database, so any handle taken from it earlier can
            // no longer be used after init.
            instance.factory.close();
        }
        instance = new NovelDatabaseHelper(factory);
    }

    public static synchronized NovelDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            init(new NovelDatabaseFactory(context));
        }
        return instance;
    }

    /**
     * Null when the database can't be opened (e.g. the storage is full or gone).
     */
    public SQLiteDatabase getDatabase() {
        try {
            // getWritableDatabase opens or creates the file on the first call and returns the same
            // open handle after that.
            return factory.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
