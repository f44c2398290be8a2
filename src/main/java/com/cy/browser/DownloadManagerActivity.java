/*
 * Lists the stored downloads and lets the user pause or continue them. refresh rereads the whole
 * list from the download database. It runs at start, on every listener update from the shared
 * DownloadManager and on each refresh broadcast. The adapter only reads the downloads field that
 * refresh fills. A tap goes through toggle, which drives the manager and the service and writes
 * the pause flag back to the database. The listener and the receiver are attached in onCreate and
 * must be detached in onDestroy.
 */
package com.cy.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tc.lib.core.DownloadManager;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

import downloads.data.local.db.DownloadDao;
import downloads.data.local.db.DownloadDbHelper;

/**
 * The downloads of the download service with their state. The list follows the service's updates
 * and the browser's "sendbroadrefreshui" broadcast; tapping an unfinished download pauses or
 * continues it.
 */
public class DownloadManagerActivity extends RootActivity implements DownloadManager.Listener {

    /**
     * Backing list of the adapter; refresh replaces its contents in place, so the adapter keeps
     * this same list instance.
     */
    private final List<DownloadEntity> downloads = new ArrayList<>();
    private DownloadDao downloadDao;
    private DownloadManager manager;
    private BaseAdapter adapter;
    private View emptyView;

    /**
     * Any broadcast with the refresh action reloads the whole list, whatever extras it carries.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(R.string.screen_downloads);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.screen_download_empty);

        // Built before the adapter and the first refresh, which both read through it.
        downloadDao = new DownloadDao(DownloadDbHelper.getInstance(this).getDatabase(), this);
        ListView listView = findViewById(R.id.screen_download_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return downloads.size();
            }

            @Override
            public Object getItem(int position) {
                return downloads.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is; both text fields are set on every bind, so no
                // old values carry over.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(DownloadManagerActivity.this).inflate(R.layout.screen_item_download, parent, false);
                DownloadEntity entity = downloads.get(position);
                ((TextView) row.findViewById(R.id.screen_download_name)).setText(entity.FileName != null ? entity.FileName : entity.Url);
                ((TextView) row.findViewById(R.id.screen_download_state)).setText(stateText(entity));
                return row;
            }
        };
        listView.setAdapter(adapter);
        // The tapped position indexes the same list the adapter shows.
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(downloads.get(position)));

        // The downloader the service runs (its binder hands out this same instance).
        manager = DownloadManager.getInstance(this);
        manager.addListener(this);
        IntentFilter filter = new IntentFilter("cy.browser.core.controller.sendbroadrefreshui");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps can't reach it; older versions take no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
        // First fill, done only after the adapter and emptyView exist, because refresh uses both.
        refresh();
    }

    /**
     * Replaces the list with a fresh database read instead of patching one row, and shows the
     * empty view only when nothing is stored.
     */
    private void refresh() {
        downloads.clear();
        downloads.addAll(downloadDao.getDownloads(0));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A running download is paused on purpose; a paused, waiting or failed one goes on through the
     * service. Finished ones stay as they are.
     */
    private void toggle(DownloadEntity entity) {
        if (entity.state == DownloadEntity.STATE_FINISHED) {
            return;
        }
        // The manager's live state decides which branch runs, not the state stored on the entity.
        if (manager.isDownloading(entity)) {
            manager.pause(entity, this);
            // Pause flag 1 is written after the manager pauses, so the database matches the
            // stopped download.
            downloadDao.updatePauseState(1, entity.Url, null);
        } else {
            // The pause flag is cleared both in the database and on the entity before resuming, so
            // the downloader starts from an unpaused record.
            downloadDao.updatePauseState(0, entity.Url, null);
            entity.ifPause = 0;
            Intent service = new Intent(getApplicationContext(), DownloadService.class);
            // From Android 8 the service is started through startForegroundService; older versions
            // use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
            manager.resume(entity, this);
        }
    }

    private String stateText(DownloadEntity entity) {
        switch (entity.state) {
            case DownloadEntity.STATE_DOWNLOADING:
                // The percent is downloaded times 100 over total; for example, 2,500 of 10,000
                // gives 25. With a total of zero or less, the plain running text is shown and no
                // division happens.
                return entity.totalSize > 0
                        ? getString(R.string.screen_download_running_percent, (int) (entity.downloadedSize * 100 / entity.totalSize))
                        : getString(R.string.screen_download_running);
            case DownloadEntity.STATE_PAUSED:
                return getString(R.string.screen_download_paused);
            case DownloadEntity.STATE_FINISHED:
                return getString(R.string.screen_download_finished);
            case DownloadEntity.STATE_FAILED:
                return getString(R.string.screen_download_failed);
            // Any state not listed above, including an unknown value, shows as waiting.
            default:
                return getString(R.string.screen_download_waiting);
        }
    }

    @Override
    public void onUpdate(DownloadEntity entity) {
        // Every update, for any single download, reloads the full list.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Both steps are needed: the shared manager would otherwise keep calling this finished
        // activity, and the receiver would stay registered.
        manager.removeListener(this);
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_download_manager;
    }
}
