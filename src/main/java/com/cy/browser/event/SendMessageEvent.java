/*
 * Immutable EventBus message pairing a type string with a Bundle; receivers branch on getType and
 * read the bundle, which the constructor accepts unchecked, null included.
 */
package com.cy.browser.event;

import android.os.Bundle;

/**
 * EventBus message: a type name and its data.
 */
public class SendMessageEvent {
    private final String type;
    private final Bundle bundle;

    public SendMessageEvent(String type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public String getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
