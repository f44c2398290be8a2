// Replacement for the in-house download library's downloader (com.tc.lib), which no registry serves: fetches files over HTTP into the configured folder and keeps their records in SQLite.
package com.tc.lib.core;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.media.cache.utils.CacheUtils;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import downloader.library.core.config.DownloadConfig;
import downloader.library.core.config.DownloadConfigManager;
import downloads.data.local.db.DownloadDao;
import downloads.data.local.db.DownloadDbHelper;
import lib.storage.core.config.ConfigStore;

public class DownloadManager {

    public interface Listener {
        /** Called on the main thread when a download's state or progress changes. */
        void onUpdate(DownloadEntity entity);
    }

    private static DownloadManager instance;
    private final Context context;
    /** url -> stop flag of the running download */
    private final Map<String, boolean[]> running = new ConcurrentHashMap<>();
    private final Map<String, Object> locks = new ConcurrentHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadDao dao;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context);
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Starts the download, or goes on with it from the bytes already on disk; nothing happens while it runs. */
    public void start(DownloadEntity entity, Context context) {
        boolean[] stop = new boolean[1];
        if (running.putIfAbsent(entity.Url, stop) != null) return;
        entity.state = DownloadEntity.STATE_WAITING;
        update(entity);
        executor.execute(() -> {
            // A paused run of the same URL may still be writing its last bytes: wait for it.
            synchronized (locks.computeIfAbsent(entity.Url, k -> new Object())) {
                download(entity, stop);
            }
        });
    }

    public void resume(DownloadEntity entity, Context context) {
        start(entity, context);
    }

    /** Stops the download; its bytes stay for a later start. */
    public void pause(DownloadEntity entity, Context context) {
        boolean[] stop = running.remove(entity.Url);
        if (stop != null) stop[0] = true;
        entity.state = DownloadEntity.STATE_PAUSED;
        update(entity);
    }

    /** Whether any download runs. */
    public boolean isRunning() {
        return !running.isEmpty();
    }

    /** Whether this download runs. */
    public boolean isDownloading(DownloadEntity entity) {
        return running.containsKey(entity.Url);
    }

    /** Opens the records again (after the app has rebuilt its databases). */
    public synchronized void reload() {
        dao = null;
    }

    private void download(DownloadEntity entity, boolean[] stop) {
        try {
            File dir = folder();
            dir.mkdirs();
            if (entity.FileName == null || entity.FileName.isEmpty()) {
                entity.FileName = URLUtil.guessFileName(entity.Url, null, null);
            }
            File file = new File(dir, entity.FileName);
            entity.filePath = file.getPath();
            entity.state = DownloadEntity.STATE_DOWNLOADING;
            update(entity);
            boolean whole = CacheUtils.fetch(entity.Url, file, (done, total) -> {
                long step = Math.max(total / 100, 64 * 1024); // tell the listeners about every 1% (at least 64 KB)
                boolean tell = done / step != entity.downloadedSize / step;
                entity.downloadedSize = done;
                entity.totalSize = total;
                if (tell) notifyListeners(entity);
                return !stop[0];
            });
            if (!whole) return;
            entity.downloadedSize = file.length();
            entity.totalSize = file.length();
            entity.state = DownloadEntity.STATE_FINISHED;
            FileDownloadedEntity done = new FileDownloadedEntity();
            done.filename = entity.FileName;
            done.url = entity.Url;
            done.path = file.getPath();
            done.size = file.length();
            done.time = System.currentTimeMillis();
            dao().insertDownloadedFiles(new ArrayList<>(Collections.singletonList(done)));
            log(entity, true);
        } catch (IOException e) {
            e.printStackTrace();
            entity.state = DownloadEntity.STATE_FAILED;
            log(entity, false);
        } finally {
            running.remove(entity.Url, stop);
        }
        update(entity);
    }

    /** The configured folder (a relative one lies under the storage root); when it is empty, the config's folder under the storage root. */
    private File folder() {
        DownloadConfig config = DownloadConfigManager.getInstance().getConfig();
        if (config == null) return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (config.getDownloadPath() != null && !config.getDownloadPath().isEmpty()) {
            File path = new File(config.getDownloadPath());
            return path.isAbsolute() ? path : new File(ConfigStore.getRoot(context), config.getDownloadPath());
        }
        return new File(ConfigStore.getRoot(context), config.getPackageName());
    }

    private void log(DownloadEntity entity, boolean success) {
        FileDownLogEntity log = new FileDownLogEntity();
        log.url = entity.Url;
        log.fileName = entity.FileName;
        log.success = success;
        log.time = System.currentTimeMillis();
        dao().insertDownloadLogs(Collections.singletonList(log));
    }

    private synchronized DownloadDao dao() {
        if (dao == null) dao = new DownloadDao(DownloadDbHelper.getInstance(context).getDatabase(), context);
        return dao;
    }

    /** Saves the download's record and tells the listeners. */
    private void update(DownloadEntity entity) {
        dao().addDownload(entity);
        notifyListeners(entity);
    }

    private void notifyListeners(DownloadEntity entity) {
        mainHandler.post(() -> {
            for (Listener l : listeners) l.onUpdate(entity);
        });
    }
}
