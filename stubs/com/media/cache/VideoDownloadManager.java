// Replacement for the video cache/download library (com.media.cache, obfuscated names kept), which no registry serves: runs video download tasks over HTTP into the download folder and keeps their state.
package com.media.cache;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.util.u575;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.u1911.u14ab_2;
import com.media.cache.utils.CacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import downloads.data.local.db.DownloadDao;
import downloads.data.local.db.DownloadDbHelper;

public class VideoDownloadManager {

    public interface Listener {
        /** Called on the main thread when a task's state or progress changes. */
        void onTaskUpdate(VideoTaskItem item);
    }

    private static final VideoDownloadManager instance = new VideoDownloadManager();
    private final Map<String, VideoTaskItem> tasks = new ConcurrentHashMap<>();
    /** url -> stop flag of the running task */
    private final Map<String, boolean[]> running = new ConcurrentHashMap<>();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String downloadDir;

    public static VideoDownloadManager getInstance() {
        return instance;
    }

    /** The download folder; null until it is set. */
    public String Ӝ() {
        return downloadDir;
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Takes the task into the list without starting it. */
    public void addTask(VideoTaskItem item) {
        if (tasks.putIfAbsent(item.getUrl(), item) == null) update(item);
    }

    /** Starts (or goes on with) the download of the task; nothing happens while it runs. */
    public void Ԍ(VideoTaskItem item) {
        boolean[] stop = new boolean[1];
        if (running.putIfAbsent(item.getUrl(), stop) != null) return;
        tasks.put(item.getUrl(), item);
        item.setTaskState(VideoTaskItem.PENDING);
        update(item);
        executor.execute(() -> run(item, stop));
    }

    /** Pauses the task; its bytes stay and a later start goes on from them. */
    public void 㲊(VideoTaskItem item) {
        boolean[] stop = running.remove(item.getUrl());
        if (stop != null) stop[0] = true;
        VideoTaskItem known = tasks.get(item.getUrl());
        if (known != null && known != item) known.setTaskState(VideoTaskItem.PAUSE);
        item.setTaskState(VideoTaskItem.PAUSE);
        update(item);
    }

    private void run(VideoTaskItem item, boolean[] stop) {
        // A paused run of the same URL may still be writing its last bytes: wait for it.
        synchronized (locks.computeIfAbsent(item.getUrl(), k -> new Object())) {
            download(item, stop);
        }
    }

    private void download(VideoTaskItem item, boolean[] stop) {
        try {
            String base = downloadDir != null && !downloadDir.isEmpty() ? downloadDir : u575.ᗶ().getPath();
            File dir = new File(base, u14ab_2.㨭(item.getUrl()));
            dir.mkdirs();
            item.setTaskState(VideoTaskItem.DOWNLOADING);
            update(item);
            boolean whole;
            if (item.getUrl().toLowerCase(Locale.getDefault()).split("\\?")[0].endsWith(".m3u8")) {
                whole = fetchPlaylist(item, dir, stop);
            } else {
                // Fetched as "1.part" and named "1" once whole: the app takes a file "1" for a finished download.
                File file = new File(dir, "1"), part = new File(dir, "1.part");
                whole = CacheUtils.fetch(item.getUrl(), part, (done, total) -> {
                    if (total > 0) progress(item, done * 100f / total);
                    return !stop[0];
                }) && part.renameTo(file);
                item.setFilePath(file.getPath());
            }
            if (whole) {
                item.setPercent(100);
                item.setTaskState(VideoTaskItem.SUCCESS);
                update(item);
            }
        } catch (IOException e) {
            e.printStackTrace();
            item.setTaskState(VideoTaskItem.ERROR);
            update(item);
        } finally {
            running.remove(item.getUrl(), stop);
        }
    }

    /** Fetches every segment of an HLS playlist and writes localPlayList.m3u8 naming the local files. */
    private boolean fetchPlaylist(VideoTaskItem item, File dir, boolean[] stop) throws IOException {
        String url = item.getUrl();
        List<String> lines = readLines(url);
        for (int i = 0; i < lines.size() - 1; i++) {
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) { // a master playlist: take its first stream
                url = new URL(new URL(url), lines.get(i + 1)).toString();
                lines = readLines(url);
                break;
            }
        }
        int count = 0;
        for (String line : lines) if (!line.isEmpty() && !line.startsWith("#")) count++;
        StringBuilder local = new StringBuilder();
        int n = 0;
        for (String line : lines) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                File segment = new File(dir, n + ".ts");
                if (!segment.exists()) {
                    File part = new File(dir, n + ".ts.part");
                    if (!CacheUtils.fetch(new URL(new URL(url), line).toString(), part, (d, t) -> !stop[0])) return false;
                    part.renameTo(segment);
                }
                line = segment.getName();
                progress(item, ++n * 100f / count);
                if (stop[0]) return false;
            }
            local.append(line).append('\n');
        }
        File playlist = new File(dir, "localPlayList.m3u8");
        try (Writer w = new FileWriter(playlist)) {
            w.write(local.toString());
        }
        item.setFilePath(playlist.getPath());
        return true;
    }

    private static List<String> readLines(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) lines.add(line.trim());
        } finally {
            c.disconnect();
        }
        return lines;
    }

    /** Keeps the percent; the listeners hear of each whole percent. */
    private void progress(VideoTaskItem item, float percent) {
        int before = (int) item.getPercent();
        item.setPercent(percent);
        if ((int) percent != before) notifyListeners(item);
    }

    /** Saves the task's state in the download records and tells the listeners. */
    private void update(VideoTaskItem item) {
        DownloadDbHelper helper = DownloadDbHelper.getInstance();
        SQLiteDatabase db = helper != null ? helper.getDatabase() : null;
        if (db != null) new DownloadDao(db, null).updateVideoTask(item);
        notifyListeners(item);
    }

    private void notifyListeners(VideoTaskItem item) {
        mainHandler.post(() -> {
            for (Listener l : listeners) l.onTaskUpdate(item);
        });
    }
}
