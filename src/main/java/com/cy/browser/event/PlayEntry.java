/*
 * Immutable EventBus event carrying a player's download click: the action string and the
 * VideoTaskItem it concerns. reportClick builds the event and posts it on the default bus, and
 * subscribers read both values through the getters.
 */
package com.cy.browser.event;

import com.media.cache.model.VideoTaskItem;

import org.greenrobot.eventbus.EventBus;

/**
 * A video download the player asks for, posted on the EventBus for the browser screen: the click
 * that asked ("ClickDownload", or "ClickWaitWifiDownload" to wait for Wi-Fi) and the video task.
 */
public class PlayEntry {
    private final String action;
    private final VideoTaskItem taskItem;

    public PlayEntry(String action, VideoTaskItem taskItem) {
        this.action = action;
        this.taskItem = taskItem;
    }

    /** Posts the download request of a player click. */
    public static void reportClick(String action, VideoTaskItem taskItem) {
        // Posted on the default bus, so only subscribers registered with EventBus.getDefault() get
        // it, each on the thread its ThreadMode selects.
        EventBus.getDefault().post(new PlayEntry(action, taskItem));
    }

    public String getAction() {
        return action;
    }

    public VideoTaskItem getTaskItem() {
        return taskItem;
    }
}
