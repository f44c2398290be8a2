// Stand-in for the Pangle/CSJ ad SDK's full-screen video ad, which no registry serves: show calls shown, clicked (while TTAdSdk.userClicks is set), complete and closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;
    private final MediationFullScreenManager mediationManager;

    TTFullScreenVideoAd(AdSlot adSlot) {
        mediationManager = new MediationFullScreenManager(adSlot.codeId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public MediationFullScreenManager getMediationManager() {
        return mediationManager;
    }

    /**
     * Callbacks all run before this returns and the activity goes unused; the SDK opens its own
     * screen and reports them later.
     */
    public void showFullScreenVideoAd(Activity activity) {
        mediationManager.shown = true;
        if (listener == null) return;
        listener.onAdShow();
        if (TTAdSdk.userClicks) listener.onAdVideoBarClick();
        listener.onVideoComplete();
        listener.onAdClose();
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
        showFullScreenVideoAd(activity);
    }
}
