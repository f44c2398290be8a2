/*
 * Counts launches in a private preferences file and hands back the stored state.
 */
package com.cy.browser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The launch state kept between starts: "count", the number of earlier launches (0 on the first),
 * and "result", the custom download root chosen in the settings ("" when none).
 */
public class TabManager {
    private final SharedPreferences prefs;

    public TabManager(Context context) {
        prefs = context.getSharedPreferences("launch_state", Context.MODE_PRIVATE);
    }

    /** Returns the saved state and counts this launch. */
    public Bundle getSavedState() {
        Bundle state = new Bundle();
        // The count is stored as a float: the first call returns 0 and stores 1, and the third
        // returns 2 and stores 3.
        float count = prefs.getFloat("count", 0f);
        state.putFloat("count", count);
        // This class only reads "result"; it never writes it.
        state.putString("result", prefs.getString("result", ""));
        prefs.edit().putFloat("count", count + 1).apply();
        return state;
    }
}
