/*
 * Moves UI work onto the main thread. Callers get the single instance after init and post message
 * codes, and the handler runs the matching toast or controller call on the main looper, whatever
 * thread sent the message. The instance keeps the context from the first init; later init calls
 * swap in only a new controller.
 */
package com.cy.browser.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cy.browser.R;
import com.cy.browser.core.controller.Controller;
import com.cy.browser.entity.TitleHolder;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.utils.media.MediaScanHelper;

public class UiMessenger {

    private static UiMessenger instance;
    private Controller controller;
    private Handler handler;
    private Context context;

    private UiMessenger(Controller c, Context context) {
        this.controller = c;
        this.context = context;

        // message codes are resource ids
        handler = new Handler(this.context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case R.integer.msg_toast:
                        Toast.makeText(context, context.getString(R.string.toast_message), Toast.LENGTH_SHORT).show();
                        break;
                    case R.integer.msg_show_menu:
                        controller.showMenu();
                        break;
                    // Expects msg.obj to be a TitleHolder; the media scanner gets the path prefix
                    // joined with its name.
                    case R.integer.msg_image_saved:
                        PreferenceHelper.setShowImgNotice(context, true);
                        TitleHolder savedFile = (TitleHolder) msg.obj;
                        Toast.makeText(context, context.getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                        MediaScanHelper.scanFile(context, BrowserStrings.pathPrefix + savedFile.getName());
                        controller.getBrowserUi().showFullscreen();
                        break;
                    case R.integer.msg_clear_cache:
                        controller.clearWebCache();
                        break;
                    case R.integer.msg_close_all_tabs:
                        controller.closeAllTabs();
                        break;
                    case R.integer.msg_tabs_ready:
                        controller.getBrowserUi().onTabsChanged();
                        break;
                    // Codes not listed here are dropped.
                    default:
                        break;
                }
            }
        };
    }

    public static void init(Controller c, Context context) {
        if (instance == null) {
            instance = new UiMessenger(c, context);
        } else {
            instance.controller = c;
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static UiMessenger getInstance() {
        return instance;
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * The delay is in milliseconds, counted from this call.
     */
    public void sendDelayedEmptyMessage(int what, long delay) {
        handler.sendEmptyMessageDelayed(what, delay);
    }


}
