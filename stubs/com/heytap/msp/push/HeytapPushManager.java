// Stand-in for the Heytap (OPPO) push SDK, which no registry serves: no push server; registering succeeds (code 0) with a registration id made on this device.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static String registerId;

    /**
     * Always true; the SDK answers false on unsupported devices.
     */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (registerId == null) registerId = UUID.randomUUID().toString();
        callback.onRegister(0, registerId);
    }
}
