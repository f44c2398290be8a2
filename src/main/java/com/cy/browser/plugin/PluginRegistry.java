/*
 * Forwards the controller and its activity unchanged to UiMessenger.init; the registry keeps no
 * reference of its own to either.
 */
package com.cy.browser.plugin;

import android.app.Activity;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.share.UiMessenger;

/**
 * Registers the controller with the parts that reach it from outside the browser screen: the
 * main-thread messenger.
 */
public class PluginRegistry {

    public static void register(Controller controller, Activity activity) {
        UiMessenger.init(controller, activity);
    }
}
