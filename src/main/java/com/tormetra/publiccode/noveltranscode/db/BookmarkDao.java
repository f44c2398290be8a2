/*
 * Data access over an already open SQLiteDatabase for the two tables NovelDatabaseFactory creates.
 * novel_url rows map to UrlEntity and novel_info rows map to NovelInfoEntity. Queries read every
 * row into new lists, and inserts add one row per entity without looking for existing ones. The
 * database is held but never opened or closed here, so its lifetime belongs to the caller.
 */
package com.tormetra.publiccode.noveltranscode.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Novel bookmarks (table novel_url) and the novels read (table novel_info) in the novel database.
 */
public class BookmarkDao {
    private final SQLiteDatabase db;

    public BookmarkDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    public ArrayList<UrlEntity> queryUrls() {
        ArrayList<UrlEntity> list = new ArrayList<>();
        // The order of the selected columns fixes the cursor indexes used below; the newest
        // timestamp comes first.
        try (Cursor c = db.rawQuery("SELECT url, title, timestamp, type, weight, orderby FROM novel_url ORDER BY timestamp DESC", null)) {
            while (c.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                entity.setUrl(c.getString(0));
                entity.setTitle(c.getString(1));
                entity.setTimestamp(c.getLong(2));
                entity.setType(c.getInt(3));
                entity.setWeight(c.getInt(4));
                entity.setOrderby(c.getLong(5));
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Rows are only appended, never merged, so inserting the same url twice gives two rows.
     * SQLiteDatabase.insert returns -1 instead of throwing on failure, and that result is not
     * checked here.
     */
    public void insertUrls(ArrayList<UrlEntity> urls) {
        for (UrlEntity entity : urls) {
            ContentValues values = new ContentValues();
            values.put("url", entity.getUrl());
            values.put("title", entity.getTitle());
            values.put("timestamp", entity.getTimestamp());
            values.put("type", entity.getType());
            values.put("weight", entity.getWeight());
            values.put("orderby", entity.getOrderby());
            db.insert("novel_url", null, values);
        }
    }

    public void delete(UrlEntity entity) {
        // Matches on url alone, so every row with that address is removed, whatever its title or
        // type.
        db.delete("novel_url", "url = ?", new String[]{entity.getUrl()});
    }

    public List<NovelInfoEntity> queryNovels() {
        List<NovelInfoEntity> list = new ArrayList<>();
        // There is no ORDER BY, so the rows come back in whatever order SQLite returns them.
        try (Cursor c = db.rawQuery("SELECT name, url FROM novel_info", null)) {
            while (c.moveToNext()) {
                NovelInfoEntity novel = new NovelInfoEntity();
                novel.setName(c.getString(0));
                novel.setUrl(c.getString(1));
                list.add(novel);
            }
        }
        return list;
    }

    /**
     * Adds one novel_info row per novel; repeated names or urls are not detected.
     */
    public void insertNovels(List<NovelInfoEntity> novels) {
        for (NovelInfoEntity novel : novels) {
            ContentValues values = new ContentValues();
            values.put("name", novel.getName());
            values.put("url", novel.getUrl());
            db.insert("novel_info", null, values);
        }
    }
}
