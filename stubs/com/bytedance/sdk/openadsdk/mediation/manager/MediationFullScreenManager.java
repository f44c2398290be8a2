// Stand-in for the Pangle/CSJ ad SDK's mediation state of a full-screen ad, which no registry serves: ready until shown, one entry for the ad's own slot.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;

public class MediationFullScreenManager {
    public boolean shown;
    private final MediationAdEcpmInfo ecpmInfo;

    public MediationFullScreenManager(String slotId) {
        ecpmInfo = new MediationAdEcpmInfo(slotId);
    }

    public boolean isReady() {
        return !shown;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return ecpmInfo;
    }

    public List<MediationAdEcpmInfo> getCacheList() {
        return Collections.singletonList(ecpmInfo);
    }
}
