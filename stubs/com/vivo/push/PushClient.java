// Stand-in for the vivo push SDK, which no registry serves: no push server; turning push on succeeds (state 0) with a registration id made on this device.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private String regId;

    public static PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    /**
     * Always true here, while the vivo SDK answers false on devices its push service does not
     * support.
     */
    public boolean isSupport() {
        return true;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (regId == null) regId = UUID.randomUUID().toString();
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return regId;
    }
}
