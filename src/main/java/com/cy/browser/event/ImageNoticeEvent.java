package com.cy.browser.event;

/**
 * Posted on the EventBus when a saved image should show up in the image notice.
 */
public class ImageNoticeEvent {
}
