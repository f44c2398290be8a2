/*
 * Posts a fresh ImageNoticeEvent on the default EventBus, so every subscriber registered for that
 * event type receives it.
 */
package com.cy.browser.play;

import com.cy.browser.event.ImageNoticeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the browser screen that the player saved an image, so it refreshes the image notice.
 */
public class PlayUiHelper {

    public static void refresh() {
        EventBus.getDefault().post(new ImageNoticeEvent());
    }
}
