/*
 * SQLite store with three counter tables: adhit and csshit keyed by page url, and action keyed by
 * an int type. Each add method puts the key columns into a row and passes it to increment, which
 * either bumps a matching row or inserts the row with count 1. Pages can be listed with
 * getAllUrls, read with getAdHits and getCssHits, and dropped with clearUrls.
 */
package com.tormetra.publiccode.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.publiccode.entity.HitEntity;

import java.util.ArrayList;

/**
 * Counts of adblock hits per page (ads by md5 and target, CSS rules by selector) waiting to be
 * reported, and counts of user actions by type. Adding a key again increments its count.
 */
public class HitDatabase extends SQLiteOpenHelper {

    public HitDatabase(Context context) {
        // Database file hits.db in the app's default database folder, at schema version 1.
        super(context, "hits.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no unique constraint; increment keeps one row per key by looking for it
        // before inserting.
        db.execSQL("CREATE TABLE adhit (url TEXT, md5 TEXT, target TEXT, hitcount INTEGER)");
        db.execSQL("CREATE TABLE csshit (url TEXT, selector TEXT, hitcount INTEGER)");
        db.execSQL("CREATE TABLE action (type INTEGER, hitcount INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addAdHit(String url, String md5, String target) {
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("md5", md5);
        row.put("target", target);
        increment("adhit", "url = ? AND md5 = ? AND target = ?", new String[]{url, md5, target}, row);
    }

    public void addCssHit(String url, String selector) {
        ContentValues row = new ContentValues();
        row.put("url", url);
        row.put("selector", selector);
        increment("csshit", "url = ? AND selector = ?", new String[]{url, selector}, row);
    }

    public void addAction(int type) {
        ContentValues row = new ContentValues();
        row.put("type", type);
        increment("action", "type = ?", new String[]{String.valueOf(type)}, row);
    }

    /** Every page with a hit of either kind, each once. */
    public ArrayList<String> getAllUrls() {
        ArrayList<String> urls = new ArrayList<>();
        // UNION, unlike UNION ALL, removes duplicates, so a page with both ad and CSS hits appears
        // only once.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT url FROM adhit UNION SELECT url FROM csshit", null)) {
            while (c.moveToNext()) {
                urls.add(c.getString(0));
            }
        }
        return urls;
    }

    /** The page's ad hits, one per md5 with the counts of all its targets added up. */
    public ArrayList<HitEntity> getAdHits(String url) {
        ArrayList<HitEntity> hits = new ArrayList<>();
        // Grouping by md5 folds the targets together: e.g. md5 X hit twice on target A and once on
        // target B gives one entity X with count 3. The selector is always null here.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT md5, SUM(hitcount) FROM adhit WHERE url = ? GROUP BY md5", new String[]{url})) {
            while (c.moveToNext()) {
                hits.add(new HitEntity(c.getString(0), null, c.getInt(1)));
            }
        }
        return hits;
    }

    public ArrayList<HitEntity> getCssHits(String url) {
        ArrayList<HitEntity> hits = new ArrayList<>();
        // One entity per stored selector row, with md5 always null.
        try (Cursor c = getReadableDatabase().query("csshit", new String[]{"selector", "hitcount"}, "url = ?", new String[]{url}, null, null, null)) {
            while (c.moveToNext()) {
                hits.add(new HitEntity(null, c.getString(0), c.getInt(1)));
            }
        }
        return hits;
    }

    /** Removes the stored hits of the given pages. */
    public void clearUrls(ArrayList<String> urls) {
        SQLiteDatabase db = getWritableDatabase();
        for (String url : urls) {
            // Each url loses its rows in both tables; a url with no stored rows deletes nothing.
            db.delete("adhit", "url = ?", new String[]{url});
            db.delete("csshit", "url = ?", new String[]{url});
        }
    }

    /**
     * Read-then-write counter. When a row matches where and args, its count becomes the read value
     * plus one, e.g. 4 becomes 5. Otherwise row, which must already hold the key columns, gets
     * hitcount 1 and is inserted. where and args must describe the same key as the columns in row,
     * or a later call will not find the inserted row.
     */
    private void increment(String table, String where, String[] args, ContentValues row) {
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor c = db.query(table, new String[]{"hitcount"}, where, args, null, null, null)) {
            if (c.moveToFirst()) {
                ContentValues values = new ContentValues();
                // Only the first matching row's count is read, and update then writes that value
                // plus one to every matching row.
                values.put("hitcount", c.getInt(0) + 1);
                db.update(table, values, where, args);
            } else {
                row.put("hitcount", 1);
                db.insert(table, null, row);
            }
        }
    }
}
