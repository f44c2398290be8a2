// Stand-in for the in-house plugin loader, which no registry serves: it opens and reads the plugin's raw resource and runs nothing from it.
package com.popapkPlugin.loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class PluginLoader {
    private final Context context;
    private final int rawResId;

    public PluginLoader(Context context, int rawResId, int mode, Object callback) {
        this.context = context;
        this.rawResId = rawResId;
    }

    public void load() {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
