/*
 * Owns the browser's tabs and which one is current, showing or hiding each tab's home fragment as
 * the selection moves. New tabs are appended without being selected, so callers select them
 * through selectTab. Removal recomputes currentIndex so it keeps naming the same tab, or drops to
 * no selection when the current tab goes.
 */
package com.cy.browser.core.controller;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cy.browser.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tabs in insertion order, capped at controller.getMaxTabCount(). currentIndex is -1 when no
 * tab is selected. Each tab's home fragment is found by the tag "home" plus tab.hashCode().
 */
public class TabManager {
    private final Controller controller;
    private int currentIndex = -1;
    private FragmentManager fragmentManager;
    private int maxTabs;
    private ArrayList<Tab> tabs;

    public TabManager(Controller controller) {
        this.controller = controller;
        this.maxTabs = controller.getMaxTabCount();
        // Capacity is the cap read once here; a negative cap makes this throw.
        this.tabs = new ArrayList(this.maxTabs);
        // The controller's activity must be a FragmentActivity or this cast fails.
        this.fragmentManager = ((FragmentActivity) controller.getActivity()).getSupportFragmentManager();
    }

    /**
     * With checkSame false, reselecting the current tab returns true and touches nothing.
     * Otherwise the old home is hidden first, and a null target leaves no selection and returns
     * false.
     */
    private boolean switchTab(Tab tab, boolean checkSame) {
        Tab curr = getTab(this.currentIndex);
        if (!(curr == tab && !checkSame)) {
            if (curr != null) {
                curr.hideHome((HomeFragment) this.fragmentManager.findFragmentByTag("home" + curr.hashCode()));
                this.currentIndex = -1;
            }
            if (tab == null) {
                return false;
            }
            // A tab not in the list gives -1 here, yet showHome is still called for it.
            this.currentIndex = this.tabs.indexOf(tab);
            tab.showHome((HomeFragment) this.fragmentManager.findFragmentByTag("home" + tab.hashCode()));
        }
        return true;
    }

    public int indexOfTab(Tab tab) {
        if (tab == null) {
            return -1;
        }
        return this.tabs.indexOf(tab);
    }

    public boolean selectTab(Tab tab) {
        return switchTab(tab, false);
    }

    public Tab getCurrentTab() {
        return getTab(this.currentIndex);
    }


    Tab addTab() {
        if (!canAddTab())
            return null;
        Tab tab = new Tab(this.controller, null, true);
        tabs.add(tab);
        return tab;
    }

    /**
     * isDom is not used.
     */
    Tab addBlankTab(boolean isDom) {
        return addTab();
    }

    Tab addTab(String url) {
        if (!canAddTab())
            return null;
        Tab tab =new Tab(this.controller, url, true);
        tabs.add(tab);
        return tab;
    }


    public int getTabCount() {
        return tabs.size();
    }

    public boolean canAddTab() {
        // With a cap of 10 and 10 tabs, every add returns null.
        return maxTabs > tabs.size();
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public Tab getTab(int index) {
        if (index < 0 || index >= tabs.size())
            return null;
        return tabs.get(index);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }


    public Tab addTab(String url, boolean switchToNewTab) {
        if (!canAddTab())
            return null;
        Tab tab = new Tab(this.controller, url, switchToNewTab);
        tabs.add(tab);
        return tab;
    }

    public boolean removeTab(Tab tab) {
        if (tab == null) {
            return false;
        }
        Tab curr = getCurrentTab();
        // Removing first lets indexOfTab find the current tab's new place: with [A, B, C] and C
        // current at 2, removing A gives 1.
        tabs.remove(tab);
        if (curr == tab) {
            tab.hideHome((HomeFragment) this.fragmentManager.findFragmentByTag("home" + tab.hashCode()));
            currentIndex = -1;
        } else {
            currentIndex = indexOfTab(curr);
        }
        // The home is destroyed whether or not the tab was current, and true comes back for any
        // non-null tab.
        tab.destroyHome(this.fragmentManager.findFragmentByTag("home" + tab.hashCode()));
        return true;
    }

    // Closes the tab at the given index
    public boolean closeTab(int i) {
        Tab item = getTab(i);
        if (item == null) {
            return false;
        }
        return removeTab(item);
    }

}
