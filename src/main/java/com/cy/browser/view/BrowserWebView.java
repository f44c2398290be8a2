/*
 * Adds three separate features to WebView. Touch-down coordinates go into static fields shared by
 * all instances, where other code reads the start point of the fly-to-tabs animation. Once
 * initActionMenu has been called, both startActionMode overloads wrap the system callback in
 * ActionMenuCallback. That callback fills the selection menu with the titles in urlActionList, and
 * a tapped item fetches the selected text through JavaScript and hands it to onAction. loadJs,
 * onShow and onHide are thin wrappers over evaluateJavascript, onResume and onPause.
 */
package com.cy.browser.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.cy.browser.actionmenu.ActionSelectListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The WebView of a tab. It runs scripts in the page (loadJs), remembers the last touch point for
 * the fly-to-tabs animation, and can replace the text-selection menu with the app's own actions.
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserWebView extends WebView {
    /**
     * Screen position of the last touch on any tab's page.
     */
    public static float webViewX, webViewY;

    /**
     * Menu item ids are indexes into this list, and the titles are the action names passed to
     * onAction.
     */
    private List<String> urlActionList = new ArrayList<>();
    private ActionSelectListener actionSelectListener;
    /**
     * Off until initActionMenu is called; no method turns it back off.
     */
    private boolean actionMenuEnabled;

    public BrowserWebView(Context context) {
        super(context);
    }

    public void loadJs(String script) {
        // The null callback discards the script's result.
        evaluateJavascript(script, null);
    }

    public void onShow() {
        onResume();
    }

    public void onHide() {
        onPause();
    }

    /**
     * Drops the highlights of a find-in-page search.
     */
    public void clearFindState() {
        clearMatches();
    }

    public void setUrlActionList(List<String> list) {
        urlActionList = list;
    }

    /**
     * From now on the text-selection menu shows the action list instead of the system items.
     */
    public void initActionMenu() {
        actionMenuEnabled = true;
    }

    public void setActionSelectListener(ActionSelectListener listener) {
        actionSelectListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, not to this view.
            webViewX = event.getRawX();
            webViewY = event.getRawY();
        }
        // Recording the point does not consume the event; the WebView still handles it.
        return super.onTouchEvent(event);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // Both overloads wrap the callback the same way, so floating and primary action modes both
        // get the custom menu.
        return super.startActionMode(actionMenuEnabled ? new ActionMenuCallback(callback) : callback);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(actionMenuEnabled ? new ActionMenuCallback(callback) : callback, type);
    }

    /**
     * "复制" copies the selection here; every other action goes to the listener with the selection.
     */
    private void onAction(String action, String selectedText) {
        if ("复制".equals(action)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label and holds the selection as plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, selectedText));
        } else if (actionSelectListener != null) {
            actionSelectListener.onActionSelected(action, selectedText);
        }
    }

    private class ActionMenuCallback extends ActionMode.Callback2 {
        private final ActionMode.Callback origin;

        ActionMenuCallback(ActionMode.Callback origin) {
            this.origin = origin;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The original callback runs first so the WebView sets up its selection mode. Its
            // items are then cleared and replaced.
            origin.onCreateActionMode(mode, menu);
            menu.clear();
            for (int i = 0; i < urlActionList.size(); i++) {
                // Item id and order both equal the list index, so the menu shows the actions in
                // list order.
                menu.add(0, i, i, urlActionList.get(i));
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the system the menu was not changed, so the custom items stay.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            final String action = item.getTitle().toString();
            // The script result is the selection as a JSON string literal.
            evaluateJavascript("window.getSelection().toString()", value -> {
                try {
                    // Wrapping the value in brackets turns the JSON string literal into a
                    // one-element array, so JSONArray can unescape it. For example, "a\nb" becomes
                    // a two-line string. A failed parse is logged and the action is dropped.
                    onAction(action, new JSONArray("[" + value + "]").getString(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // The menu closes right away; the script result arrives later through the callback.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            origin.onDestroyActionMode(mode);
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, android.graphics.Rect outRect) {
            // When the wrapped callback is a Callback2, it decides where the floating toolbar
            // goes, just as without the wrapper.
            if (origin instanceof ActionMode.Callback2) {
                ((ActionMode.Callback2) origin).onGetContentRect(mode, view, outRect);
            } else {
                super.onGetContentRect(mode, view, outRect);
            }
        }
    }
}
