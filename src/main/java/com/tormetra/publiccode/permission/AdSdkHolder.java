/*
 * Static flag recording whether the ad SDK started successfully, set by AdSdkInitializer, plus a
 * pass-through to the SDK's ad manager.
 */
package com.tormetra.publiccode.permission;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Access to the ad SDK's manager, and whether its start-up succeeded.
 */
public class AdSdkHolder {
    public static boolean initFlag;

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
