/*
 * Resets both static reader flags, NovelTranscodeConfig.enabled and ReaderState.isReading, to
 * false in a single call.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

public class NovelTranscoder {

    /**
     * Called when a browser controller is created: a new browser starts out of reader mode.
     */
    public static void init(Context context) {
        NovelTranscodeConfig.enabled = false;
        ReaderState.isReading = false;
    }
}
