/*
 * Lazily creates a single HitDatabase from the application context, so keeping it in a static
 * field does not hold on to an activity. getDatabase and recordAction both initialise on demand,
 * so calling initialize beforehand is optional.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;

import com.tormetra.publiccode.db.HitDatabase;

/**
 * Opens the library's database (adblock hits and action counts) once per process.
 */
public class DatabaseFactory {
    private static HitDatabase database;

    public static void initialize(Context context) {
        if (database == null) {
            database = new HitDatabase(context.getApplicationContext());
        }
    }

    public static HitDatabase getDatabase(Context context) {
        initialize(context);
        return database;
    }

    /** Counts one user action of the given type (5 is an ad click). */
    public static void recordAction(Context context, int type) {
        getDatabase(context).addAction(type);
    }
}
