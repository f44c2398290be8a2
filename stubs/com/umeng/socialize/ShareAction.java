// Stand-in for the Umeng share SDK's share action, which no registry serves: the board picks a platform at once and sharing reports success to the listener.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    /** The platform the user taps on the board, set by a run or test; null taps the first one shown. */
    public static SHARE_MEDIA boardChoice;
    /** The web link of the last share, for a run or test to read. */
    public static UMWeb sharedWeb;

    private UMWeb web;

    private SHARE_MEDIA[] displayList = {};
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /**
     * The image is dropped here, so a share carries no picture, while the Umeng SDK attaches it to
     * what is shared.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        sharedWeb = web;
        if (callback == null) return;
        callback.onStart(platform);
        callback.onResult(platform);
    }

    /** Opens the share board: the tapped platform goes to the board callback, or is shared at once. */
    public void open() {
        SHARE_MEDIA choice = boardChoice != null ? boardChoice : displayList[0];
        if (boardListener != null) {
            boardListener.onclick(new SnsPlatform(), choice);
        } else {
            setPlatform(choice).share();
        }
    }
}
