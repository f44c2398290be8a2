/*
 * Copies the SDK's start-up result into AdSdkHolder.initFlag and AdStatus.ready, so the two flags
 * always match after init runs.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tormetra.publiccode.util.AdStatus;

/**
 * Starts the ad SDK and marks the ads ready once it has started.
 */
public class AdSdkInitializer {

    public static void init(Context context) {
        AdSdkHolder.initFlag = TTAdSdk.isInitSuccess();
        AdStatus.ready = AdSdkHolder.initFlag;
    }
}
