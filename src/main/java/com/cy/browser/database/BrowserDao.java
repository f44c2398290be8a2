/*
 * Maps app entities to rows of one SQLiteDatabase and back: saved pages, page entries, the modify
 * queue, scripts, site labels, hot items and search suggestions. Each table has a query that
 * builds a fresh list from a cursor, closed by try-with-resources, and inserts that append rows
 * one at a time. Read order is fixed in SQL: saved pages come newest first by timestamp, site
 * labels by orderid, and the other tables in insertion order by _id. A null list given to any
 * insert method is ignored.
 */
package com.cy.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.browser.entity.FavoriteEntity;
import com.cy.browser.entity.ModifyQueueArrEntity;
import com.cy.browser.entity.PageItem;
import com.cy.browser.entity.ScriptEntity;
import com.cy.browser.utils.HotItem;
import com.tormetra.publiccode.entity.UrlEntity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the browser database (see DatabaseCreator). Saved pages live in "urls", told
 * apart by type: TYPE_HISTORY for visited pages, TYPE_BOOKMARK for bookmarks. The home site
 * labels live in "sites", in their display order.
 */
public class BrowserDao {
    /**
     * Values of the "type" column in "urls". addHistory and insertUrlEntities store whatever type
     * the entity carries, so other values can appear too.
     */
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_BOOKMARK = 2;

    /**
     * No method here opens, closes or wraps calls in a transaction; whoever passes the database
     * owns it.
     */
    private final SQLiteDatabase db;
    private final Context context;

    public BrowserDao(SQLiteDatabase db, Context context) {
        this.db = db;
        this.context = context;
    }

    // ---- history and bookmarks ----

    /**
     * Stores a page under the entity's type. Unless keepDuplicates is set, an earlier row with the
     * same url and type is replaced, so a page visited again moves to the top.
     */
    public void addHistory(UrlEntity entity, boolean keepDuplicates) {
        // The delete uses the entity's own type, so saving a bookmark again replaces only the
        // older bookmark, never a history row with the same url.
        if (!keepDuplicates) {
            db.delete("urls", "url = ? AND type = ?", new String[]{entity.getUrl(), String.valueOf(entity.getType())});
        }
        db.insert("urls", null, urlValues(entity));
    }

    /** Visited pages, newest first. */
    public ArrayList<UrlEntity> queryHistory() {
        return queryUrls("type = ?", new String[]{String.valueOf(TYPE_HISTORY)});
    }

    /** Bookmarks saved at or after the given time (0 for all), newest first. */
    public ArrayList<UrlEntity> queryBookmarks(long since) {
        // The time goes in as a string argument; since = 0 returns every bookmark.
        return queryUrls("type = ? AND timestamp >= ?", new String[]{String.valueOf(TYPE_BOOKMARK), String.valueOf(since)});
    }

    public void deleteHistory(UrlEntity entity) {
        // Removes every history row with this url; a bookmark with the same url stays.
        db.delete("urls", "url = ? AND type = ?", new String[]{entity.getUrl(), String.valueOf(TYPE_HISTORY)});
    }

    public void deleteBookmark(UrlEntity entity) {
        db.delete("urls", "url = ? AND type = ?", new String[]{entity.getUrl(), String.valueOf(TYPE_BOOKMARK)});
    }

    /** Deletes every saved page of the type (TYPE_HISTORY clears the history). */
    public void delete(int type) {
        db.delete("urls", "type = ?", new String[]{String.valueOf(type)});
    }

    /** Every saved page of any type. */
    public ArrayList<UrlEntity> queryUrlEntities() {
        return queryUrls(null, null);
    }

    public void insertUrlEntities(ArrayList<UrlEntity> list) {
        // Unlike addHistory, nothing is replaced, so duplicates in the list or the table are all
        // kept.
        if (list == null) return;
        for (UrlEntity entity : list) {
            db.insert("urls", null, urlValues(entity));
        }
    }

    private ContentValues urlValues(UrlEntity entity) {
        ContentValues values = new ContentValues();
        values.put("url", entity.getUrl());
        values.put("title", entity.getTitle());
        values.put("timestamp", entity.getTimestamp());
        values.put("type", entity.getType());
        values.put("weight", entity.getWeight());
        values.put("orderby", entity.getOrderby());
        return values;
    }

    private ArrayList<UrlEntity> queryUrls(String selection, String[] args) {
        ArrayList<UrlEntity> list = new ArrayList<>();
        // A null selection and null args return every row. _id DESC breaks timestamp ties, so of
        // two rows saved in the same millisecond the later insert comes first.
        try (Cursor c = db.query("urls", new String[]{"url", "title", "timestamp", "type", "weight", "orderby"},
                selection, args, null, null, "timestamp DESC, _id DESC")) {
            while (c.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                // Cursor indexes follow the projection above: 0 url, 1 title, 2 timestamp, 3 type,
                // 4 weight, 5 orderby.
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

    // ---- page history ----

    public ArrayList<PageItem> queryHistoryEntries() {
        ArrayList<PageItem> list = new ArrayList<>();
        // Rows come back in insertion order, with no filter on type.
        try (Cursor c = db.query("pages", new String[]{"title", "url", "type"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                PageItem item = new PageItem();
                item.setTitle(c.getString(0));
                item.setUrl(c.getString(1));
                item.setType(c.getInt(2));
                list.add(item);
            }
        }
        return list;
    }

    public void insertHistoryEntries(ArrayList<PageItem> list) {
        if (list == null) return;
        for (PageItem item : list) {
            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("url", item.getUrl());
            values.put("type", item.getType());
            db.insert("pages", null, values);
        }
    }

    // ---- modify queue ----

    public ArrayList<ModifyQueueArrEntity> queryModifyQueue() {
        ArrayList<ModifyQueueArrEntity> list = new ArrayList<>();
        // The queue reads back in the order it was inserted, so earlier actions come first.
        try (Cursor c = db.query("modify_queue", new String[]{"url", "title", "action", "time"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                ModifyQueueArrEntity entity = new ModifyQueueArrEntity();
                entity.setUrl(c.getString(0));
                entity.setTitle(c.getString(1));
                entity.setAction(c.getInt(2));
                entity.setTime(c.getLong(3));
                list.add(entity);
            }
        }
        return list;
    }

    public void insertModifyQueue(ArrayList<ModifyQueueArrEntity> list) {
        if (list == null) return;
        for (ModifyQueueArrEntity entity : list) {
            ContentValues values = new ContentValues();
            values.put("url", entity.getUrl());
            values.put("title", entity.getTitle());
            values.put("action", entity.getAction());
            values.put("time", entity.getTime());
            db.insert("modify_queue", null, values);
        }
    }

    // ---- scripts ----

    public List<ScriptEntity> queryScripts() {
        List<ScriptEntity> list = new ArrayList<>();
        // Scripts are returned in the order they were stored.
        try (Cursor c = db.query("scripts", new String[]{"name", "url", "content"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                ScriptEntity entity = new ScriptEntity();
                entity.setName(c.getString(0));
                entity.setUrl(c.getString(1));
                entity.setContent(c.getString(2));
                list.add(entity);
            }
        }
        return list;
    }

    public void insertScripts(List<ScriptEntity> list) {
        if (list == null) return;
        for (ScriptEntity entity : list) {
            ContentValues values = new ContentValues();
            values.put("name", entity.getName());
            values.put("url", entity.getUrl());
            values.put("content", entity.getContent());
            db.insert("scripts", null, values);
        }
    }

    // ---- home site labels ----

    /** The home site labels in their display order. */
    public ArrayList<FavoriteEntity> getSites() {
        ArrayList<FavoriteEntity> list = new ArrayList<>();
        try (Cursor c = db.query("sites", new String[]{"name", "url", "img", "sitekey", "siteid", "idx", "orderid",
                "description", "createtime", "updatetime"}, null, null, null, null, "orderid, _id")) {
            while (c.moveToNext()) {
                FavoriteEntity entity = new FavoriteEntity();
                entity.setName(c.getString(0));
                entity.setUrl(c.getString(1));
                entity.setIconUrl(c.getString(2));
                entity.setKey(c.getString(3));
                entity.setSiteId(c.getInt(4));
                entity.setIndex(c.getInt(5));
                entity.setOrder(c.getInt(6));
                entity.setDescription(c.getString(7));
                entity.setCreateTime(c.getInt(8));
                entity.setUpdateTime(c.getInt(9));
                list.add(entity);
            }
        }
        return list;
    }

    /** Appends the labels; their list order becomes their display order after the stored ones. */
    public void insertSites(List<FavoriteEntity> list) {
        if (list == null) return;
        // The row count is read once, and each new label takes the next number from it.
        long count = android.database.DatabaseUtils.queryNumEntries(db, "sites");
        for (FavoriteEntity entity : list) {
            ContentValues values = new ContentValues();
            values.put("name", entity.getName());
            values.put("url", entity.getUrl());
            values.put("img", entity.getIconUrl());
            values.put("sitekey", entity.getKey());
            values.put("siteid", entity.getSiteId());
            values.put("idx", entity.getIndex());
            // With 3 labels stored, a list of two gets orderid 3 and 4. After clear, numbering
            // starts again at 0.
            values.put("orderid", count++);
            values.put("description", entity.getDescription());
            values.put("createtime", entity.getCreateTime());
            values.put("updatetime", entity.getUpdateTime());
            db.insert("sites", null, values);
        }
    }

    /** Updates the label of the given site id. */
    public void updateSite(String name, String url, String img, String key, int siteId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("img", img);
        values.put("sitekey", key);
        // Only name, url, icon and key change; order, index and times stay. Every row with that
        // siteid is updated, and none if no row matches.
        db.update("sites", values, "siteid = ?", new String[]{String.valueOf(siteId)});
    }

    /** Deletes every label. */
    public void clear() {
        db.delete("sites", null, null);
    }

    // ---- hot sites ----

    public List<HotItem> queryHotItems(String type) {
        List<HotItem> list = new ArrayList<>();
        // Only items of the given type, in insertion order.
        try (Cursor c = db.query("hot_items", new String[]{"title", "url", "image"}, "type = ?", new String[]{type},
                null, null, "_id")) {
            while (c.moveToNext()) {
                HotItem item = new HotItem();
                item.setTitle(c.getString(0));
                item.setUrl(c.getString(1));
                item.setImageUrl(c.getString(2));
                list.add(item);
            }
        }
        return list;
    }

    // ---- search suggestions ----

    public void clearSuggestions() {
        db.delete("suggestions", null, null);
    }

    /** Stores titles[i] with urls[i]; a missing url is stored empty. */
    public void insertSuggestions(JSONArray titles, JSONArray urls) {
        if (titles == null) return;
        // optString gives "" past the end of an array, so three titles with two urls store the
        // third url as ""; extra urls are ignored.
        for (int i = 0; i < titles.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("title", titles.optString(i));
            values.put("url", urls == null ? "" : urls.optString(i));
            db.insert("suggestions", null, values);
        }
    }
}
