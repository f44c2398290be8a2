// Replacement for the in-house download library's records store (downloads.data.local.db), which no registry serves: file downloads, video tasks, finished files and the download log in SQLite.
package downloads.data.local.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.cache.model.VideoTaskItem;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;

import java.util.ArrayList;
import java.util.List;

public class DownloadDao {
    private final SQLiteDatabase db;

    public DownloadDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    /** Saves the download, replacing the record of the same URL. */
    public void addDownload(DownloadEntity e) {
        ContentValues v = new ContentValues();
        v.put("url", e.Url);
        v.put("file_name", e.FileName);
        v.put("connect_type", e.connectType);
        v.put("download_type", e.downloadType);
        v.put("if_pause", e.ifPause);
        v.put("state", e.state);
        v.put("total_size", e.totalSize);
        v.put("downloaded_size", e.downloadedSize);
        v.put("file_path", e.filePath);
        db.insertWithOnConflict("downloads", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** which: 3 gives the unfinished downloads (the ones to go on with or pause), any other value every download. */
    public ArrayList<DownloadEntity> getDownloads(int which) {
        ArrayList<DownloadEntity> list = new ArrayList<>();
        try (Cursor c = which == 3
                ? db.query("downloads", null, "state != ?", new String[]{String.valueOf(DownloadEntity.STATE_FINISHED)}, null, null, "rowid")
                : db.query("downloads", null, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                DownloadEntity e = new DownloadEntity(c.getString(c.getColumnIndexOrThrow("url")));
                e.FileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                e.connectType = c.getInt(c.getColumnIndexOrThrow("connect_type"));
                e.downloadType = c.getInt(c.getColumnIndexOrThrow("download_type"));
                e.ifPause = c.getInt(c.getColumnIndexOrThrow("if_pause"));
                e.state = c.getInt(c.getColumnIndexOrThrow("state"));
                e.totalSize = c.getLong(c.getColumnIndexOrThrow("total_size"));
                e.downloadedSize = c.getLong(c.getColumnIndexOrThrow("downloaded_size"));
                e.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
                list.add(e);
            }
        }
        return list;
    }

    /** Records the pause flag of a download and, when wifi is known (true wifi, false mobile), its network kind. */
    public void updatePauseState(int ifPause, String url, Boolean wifi) {
        ContentValues v = new ContentValues();
        v.put("if_pause", ifPause);
        if (wifi != null) v.put("connect_type", wifi ? 0 : 1);
        db.update("downloads", v, "url = ?", new String[]{url});
    }

    /** Records the pause flag of a video task (video tasks keep no network kind, so wifi is not stored). */
    public void updateVideoPauseState(int ifPause, String url, Boolean wifi) {
        ContentValues v = new ContentValues();
        v.put("if_pause", ifPause);
        db.update("video_tasks", v, "url = ?", new String[]{url});
    }

    /** Saves the video task, replacing the record of the same URL. */
    public void updateVideoTask(VideoTaskItem item) {
        ContentValues v = new ContentValues();
        v.put("url", item.getUrl());
        v.put("type", item.getType());
        v.put("file_name", item.getFileName());
        v.put("orientation", item.getFullScreenOrientation());
        v.put("task_state", item.getTaskState());
        v.put("if_pause", item.getIfPause());
        v.put("percent", item.getPercent());
        v.put("file_path", item.getFilePath());
        db.insertWithOnConflict("video_tasks", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insertVideoTasks(ArrayList<VideoTaskItem> items) {
        for (VideoTaskItem item : items) updateVideoTask(item);
    }

    /** The video tasks not finished yet. */
    public ArrayList<VideoTaskItem> getVideoTasks() {
        return videoTasks("task_state != ?", new String[]{String.valueOf(VideoTaskItem.SUCCESS)});
    }

    /** Every video task. */
    public ArrayList<VideoTaskItem> queryVideoTasks() {
        return videoTasks(null, null);
    }

    private ArrayList<VideoTaskItem> videoTasks(String where, String[] args) {
        ArrayList<VideoTaskItem> list = new ArrayList<>();
        try (Cursor c = db.query("video_tasks", null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                VideoTaskItem item = new VideoTaskItem(c.getString(c.getColumnIndexOrThrow("url")), c.getInt(c.getColumnIndexOrThrow("type")));
                item.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
                item.setFullScreenOrientation(c.getInt(c.getColumnIndexOrThrow("orientation")));
                item.setTaskState(c.getInt(c.getColumnIndexOrThrow("task_state")));
                item.setIfPause(c.getInt(c.getColumnIndexOrThrow("if_pause")));
                item.setPercent(c.getFloat(c.getColumnIndexOrThrow("percent")));
                item.setFilePath(c.getString(c.getColumnIndexOrThrow("file_path")));
                list.add(item);
            }
        }
        return list;
    }

    public void insertDownloadedFiles(ArrayList<FileDownloadedEntity> files) {
        for (FileDownloadedEntity f : files) {
            ContentValues v = new ContentValues();
            v.put("file_name", f.filename);
            v.put("url", f.url);
            v.put("file_path", f.path);
            v.put("size", f.size);
            v.put("time", f.time);
            db.insertWithOnConflict("downloaded_files", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public ArrayList<FileDownloadedEntity> queryDownloadedFiles() {
        ArrayList<FileDownloadedEntity> list = new ArrayList<>();
        try (Cursor c = db.query("downloaded_files", null, null, null, null, null, "time")) {
            while (c.moveToNext()) {
                FileDownloadedEntity f = new FileDownloadedEntity();
                f.filename = c.getString(c.getColumnIndexOrThrow("file_name"));
                f.url = c.getString(c.getColumnIndexOrThrow("url"));
                f.path = c.getString(c.getColumnIndexOrThrow("file_path"));
                f.size = c.getLong(c.getColumnIndexOrThrow("size"));
                f.time = c.getLong(c.getColumnIndexOrThrow("time"));
                list.add(f);
            }
        }
        return list;
    }

    /** Saves the log lines; a line with an id replaces the line of that id. */
    public void insertDownloadLogs(List<FileDownLogEntity> logs) {
        for (FileDownLogEntity log : logs) {
            ContentValues v = new ContentValues();
            if (log.id > 0) v.put("id", log.id);
            v.put("url", log.url);
            v.put("file_name", log.fileName);
            v.put("success", log.success ? 1 : 0);
            v.put("time", log.time);
            log.id = db.insertWithOnConflict("download_logs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public List<FileDownLogEntity> queryDownloadLogs() {
        List<FileDownLogEntity> list = new ArrayList<>();
        try (Cursor c = db.query("download_logs", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                FileDownLogEntity log = new FileDownLogEntity();
                log.id = c.getLong(c.getColumnIndexOrThrow("id"));
                log.url = c.getString(c.getColumnIndexOrThrow("url"));
                log.fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                log.success = c.getInt(c.getColumnIndexOrThrow("success")) == 1;
                log.time = c.getLong(c.getColumnIndexOrThrow("time"));
                list.add(log);
            }
        }
        return list;
    }
}
