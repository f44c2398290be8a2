/*
 * Returns scanned text to its caller with code 90 under "result", or stays open when there is
 * none.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QR scanner: the camera is a device this build has no access to. A run hands
 * the screen the scanned text through the static field scannedText or the intent extra
 * "scanned_text"; the screen then returns it as the scanner would, result 90 with "result".
 * Without one it shows that no camera is available, and back returns nothing.
 */
public class ZxingCaptureActivity extends RootActivity {

    /** The text the next scan finds; taken (and cleared) by the next screen that opens. */
    public static String scannedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra takes precedence over the static field.
        String text = getIntent().getStringExtra("scanned_text");
        if (text == null) {
            text = scannedText;
        }
        // Cleared on every open, even when the extra was used, so an old value can't be returned
        // by a later opening.
        scannedText = null;
        // With no text the screen stays on its layout, and back then leaves the default
        // RESULT_CANCELED.
        if (text != null) {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(90, data);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_activity_zxing_capture;
    }
}
