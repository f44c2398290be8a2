/*
 * Lazily created singleton that stores the Controller passed to register; a later register
 * replaces it.
 */
package com.cy.browser.money.util;

import com.cy.browser.core.controller.Controller;

/**
 * Holds the browser controller that reward tasks act on.
 */
public class RewardManager {
    private static RewardManager instance;
    private Controller controller;

    public static synchronized RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    public void register(Controller controller) {
        this.controller = controller;
    }
}
