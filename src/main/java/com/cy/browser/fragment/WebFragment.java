/*
 * Holds the current tab's ViewFlipper inside a plain FrameLayout and forwards page actions (menu,
 * volume, tab switch, close) to the BrowserHost. attachFlipper and setVisible may run before the
 * view exists: the flipper and the visibility are remembered and applied in onCreateView. host is
 * set only in newInstance, so the forwarding methods need a fragment made that way.
 */
package com.cy.browser.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.core.controller.BrowserHost;

/**
 * The web page layer of the browser screen: it holds the current tab's flipper with its web view,
 * and is hidden while the tab shows its home page.
 */
public class WebFragment extends Fragment {
    private BrowserHost host;
    private FrameLayout pageContainer;
    /**
     * The flipper of the current tab, kept until the fragment has its view.
     */
    private ViewFlipper currentFlipper;
    /**
     * Starts true and is remembered so a setVisible call before onCreateView still takes effect.
     */
    private boolean visible = true;

    public static WebFragment newInstance(BrowserHost host) {
        WebFragment fragment = new WebFragment();
        fragment.host = host;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new container is built each time the view is created; earlier containers are not
        // reused.
        pageContainer = new FrameLayout(inflater.getContext());
        pageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Puts back the flipper that was attached before this view existed.
        if (currentFlipper != null) {
            attachFlipper(currentFlipper);
        }
        return pageContainer;
    }

    public void attachFlipper(ViewFlipper flipper) {
        currentFlipper = flipper;
        // Added only when the flipper has no parent, since Android throws if a view that already
        // has a parent is added; a flipper still in another container is remembered but not shown
        // here.
        if (pageContainer != null && flipper.getParent() == null) {
            pageContainer.addView(flipper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void detachFlipper(ViewFlipper flipper) {
        // Forgets the flipper only if it is the current one, so detaching another tab's flipper
        // keeps the current reference.
        if (currentFlipper == flipper) {
            currentFlipper = null;
        }
        if (pageContainer != null) {
            // removeView does nothing when the flipper is not a child here.
            pageContainer.removeView(flipper);
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (pageContainer != null) {
            pageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Hides the web page, so the home page under it shows.
     */
    public void hidePanel() {
        setVisible(false);
    }

    /**
     * The reader's menu is the browser's more-menu.
     */
    public void showMenu(boolean show, boolean settings) {
        // The cast requires the host's UI to be a BrowserController.
        BrowserController ui = (BrowserController) host.getBrowserUi();
        if (show) {
            ui.openMoreMenu();
        } else {
            ui.hideMoreMenu();
        }
    }

    /**
     * Sets the media volume of the page, in percent of the maximum.
     */
    public void setVolume(int progress) {
        AudioManager audioManager = (AudioManager) host.getActivity().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer scaling rounds down: with a maximum of 15, 50 percent gives 50 * 15 / 100 = 7;
        // flags 0 shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * max / 100, 0);
    }

    /**
     * Shows the tab at the given index.
     */
    public void setTabIndex(int index) {
        // The tab looked up by index is handed straight to selectTab.
        host.selectTab(host.getTabManager().getTab(index));
    }

    public void closeTab() {
        host.closeCurrentTab();
    }
}
