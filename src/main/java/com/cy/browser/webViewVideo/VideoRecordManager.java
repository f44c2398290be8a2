/*
 * Reads and writes video history rows through a database passed in by the caller, which must be
 * open and not null. add keeps each page and video address pair unique by deleting before
 * inserting. Newest-time ordering lets queryAll and buildPlayUrl treat the latest row as the
 * current one.
 */
package com.cy.browser.webViewVideo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The video history (table video_history of VideoDbHelper).
 */
public class VideoRecordManager {
    private final SQLiteDatabase db;
    private final Context context;

    public VideoRecordManager(SQLiteDatabase db, Context context) {
        this.db = db;
        this.context = context;
    }

    /** Every watched video, newest first. */
    public List<WebVideBean> queryAll() {
        List<WebVideBean> list = new ArrayList<>();
        // The cursor is closed by try-with-resources even if reading throws.
        try (Cursor c = db.query("video_history", new String[]{"page_url", "video_url", "title"},
                null, null, null, null, "time DESC, _id DESC")) {
            while (c.moveToNext()) {
                WebVideBean bean = new WebVideBean();
                bean.setPageUrl(c.getString(0));
                bean.setVideoUrl(c.getString(1));
                bean.setTitle(c.getString(2));
                list.add(bean);
            }
        }
        return list;
    }

    /** Records a video watched on the page; a video watched again moves to the top. */
    public void add(String pageUrl, String videoUrl, String title) {
        // Deleting first keeps one row per pair. The new row gets the current time, so it sorts
        // first.
        db.delete("video_history", "page_url = ? AND video_url = ?", new String[]{pageUrl, videoUrl});
        ContentValues values = new ContentValues();
        values.put("page_url", pageUrl);
        values.put("video_url", videoUrl);
        values.put("title", title);
        values.put("time", System.currentTimeMillis());
        db.insert("video_history", null, values);
    }

    /** Deletes the videos watched on the page. */
    public void delete(String pageUrl) {
        // Removes every video row of the page, whatever its video address.
        db.delete("video_history", "page_url = ?", new String[]{pageUrl});
    }

    /** Address to play the page's video at: its last recorded video, else the page itself. */
    public String buildPlayUrl(String pageUrl) {
        try (Cursor c = db.query("video_history", new String[]{"video_url"}, "page_url = ?", new String[]{pageUrl},
                null, null, "time DESC, _id DESC", "1")) {
            // A null video_url on the newest row falls back to the page address, not to an older
            // row. With no rows at all, pageUrl itself is returned.
            if (c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        }
        return pageUrl;
    }
}
