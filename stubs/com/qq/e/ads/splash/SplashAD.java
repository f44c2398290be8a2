// Stand-in for the Tencent GDT ad SDK's splash ad, which no registry serves: showing loads, presents, clicks (while GDTAdSdk.userClicks is set) and dismisses at once, or reports no ad while GDTAdSdk.loadFails is set.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    /**
     * The container stays empty here, while the GDT SDK draws the ad into it and counts it down.
     */
    public void showFullScreenAd(ViewGroup container) {
        if (GDTAdSdk.loadFails) {
            listener.onNoAD(new AdError(-1, "no ad"));
            return;
        }
        listener.onADLoaded(System.currentTimeMillis());
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(0);
        if (GDTAdSdk.userClicks) listener.onADClicked();
        listener.onADDismissed();
    }
}
