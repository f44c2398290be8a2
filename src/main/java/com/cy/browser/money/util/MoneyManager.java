/*
 * Process-wide singleton linking the money pages to the browser: pages call
 * getMessageManager().refresh with an account event, and every listener added through
 * addRefreshListener receives it. It also holds a single TaskHandle, replaced on each registerTask
 * and read back through getTaskHandle. Listeners sit in a plain list, so one added twice is called
 * twice and stays registered until removed as often.
 */
package com.cy.browser.money.util;

import com.cy.browser.money.enums.RefreshUMessageEnums;
import com.cy.browser.task.TaskHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the money pages with the browser screen: account changes go through the message
 * manager to the refresh listeners, and the registered task handle runs after a theme change.
 */
public class MoneyManager {
    private static MoneyManager instance;
    private final List<RefreshListener> refreshListeners = new ArrayList<>();
    private final MessageManager messageManager = new MessageManager();
    private TaskHandle taskHandle;

    public interface RefreshListener {
        void onRefresh(RefreshUMessageEnums refresh);
    }

    /** Hands an account change to every refresh listener. */
    public class MessageManager {
        public void refresh(RefreshUMessageEnums refresh) {
            // Iterates over a copy, so a listener may add or remove listeners inside onRefresh;
            // such changes take effect from the next refresh.
            for (RefreshListener listener : new ArrayList<>(refreshListeners)) {
                listener.onRefresh(refresh);
            }
        }
    }

    public static synchronized MoneyManager getInstance() {
        if (instance == null) {
            instance = new MoneyManager();
        }
        return instance;
    }

    public void addRefreshListener(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public void registerTask(TaskHandle handle) {
        taskHandle = handle;
    }

    public TaskHandle getTaskHandle() {
        return taskHandle;
    }
}
