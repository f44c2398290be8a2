/*
 * Reads system properties by reflection to pick the status bar mode; any lookup failure gives an
 * empty string, so callers see "not MIUI" instead of an error.
 */
package com.tormetra.publiccode.permission;

import android.os.Build;

/**
 * Tells the ROM apart for the status bar icon modes.
 */
public class RomUtils {

    /**
     * 1 MIUI, 2 Flyme, 3 another ROM on Android 6 or later (standard light status bar), 0 else.
     */
    public static int getRomType() {
        // MIUI is tested first, so a MIUI device gets 1 whatever its Android version.
        if (!getProperty("ro.miui.ui.version.name").isEmpty()) {
            return 1;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 0;
    }

    /** MIUI 9 and later, which use the standard light status bar flag. */
    public static boolean isNewMiui() {
        try {
            // Non-digits are dropped: "V12" gives 12 and true, while an empty name throws and
            // gives false.
            return Integer.parseInt(getProperty("ro.miui.ui.version.name").replaceAll("\\D", "")) >= 9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String getProperty(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
