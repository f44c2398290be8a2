// Stand-in for the Tencent GDT ad SDK's splash callbacks, which no registry serves.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADExposure();

    void onADLoaded(long expireTimestamp);

    void onADClicked();

    void onADDismissed();

    void onADTick(long millisUntilFinished);

    void onADPresent();
}
