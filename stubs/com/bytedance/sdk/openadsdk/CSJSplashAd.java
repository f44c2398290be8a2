// Stand-in for the Pangle/CSJ ad SDK's splash ad, which no registry serves: once its view is on screen it is shown, clicked while TTAdSdk.userClicks is set, and closed.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;
    private final View splashView;

    CSJSplashAd(Context context) {
        splashView = new View(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Show, click and close run in one posted message; the SDK closes after a
                // countdown or skip.
                post(CSJSplashAd.this::show);
            }
        };
    }

    private void show() {
        if (listener == null) return;
        listener.onSplashAdShow(this);
        if (TTAdSdk.userClicks) listener.onSplashAdClick(this);
        listener.onSplashAdClose(this, 1);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return splashView;
    }
}
