// Replacement for the in-house download library's service (com.tc.lib), which no registry serves: keeps the downloader running as a foreground service and hands it out through its binder.
package com.tc.lib.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.tc.lib.entity.DownloadEntity;

public class DownloadService extends Service implements DownloadManager.Listener {
    private static final String CHANNEL = "downloads";
    private DownloadManager manager;

    public class DownloadBinder extends Binder {
        public DownloadManager getManager() {
            return manager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = DownloadManager.getInstance(this);
        manager.addListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1, builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载").build());
        onUpdate(null); // the downloads may have ended already
        return START_NOT_STICKY;
    }

    /** Leaves the foreground once nothing downloads any more. */
    @Override
    public void onUpdate(DownloadEntity entity) {
        if (!manager.isRunning()) {
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        manager.removeListener(this);
        super.onDestroy();
    }
}
