// Replacement for the in-house download library's app-update settings (downloader.library.core.config), which no registry serves: the update switch and latest version, kept in preferences.
package downloader.library.core.config;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateConfig {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("update_config", Context.MODE_PRIVATE);
    }

    /** Records what the update check learnt: the switch (1 on) and the latest version name. */
    public static void save(Context context, int updateSwitch, String latestVersion) {
        prefs(context).edit().putInt("update_switch", updateSwitch).putString("latest_version", latestVersion).apply();
    }

    /** 1 when updating is on; 0 until an update check has said so. */
    public static int getUpdateSwitch(Context context) {
        return prefs(context).getInt("update_switch", 0);
    }

    /** The latest version name, e.g. "2.1.0"; empty until an update check has given one. */
    public static String getLatestVersion(Context context) {
        return prefs(context).getString("latest_version", "");
    }
}
