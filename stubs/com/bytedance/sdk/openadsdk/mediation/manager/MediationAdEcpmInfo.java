// Stand-in for the Pangle/CSJ ad SDK's ecpm record, which no registry serves: only the slot id is known, the rest is empty.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String slotId;

    MediationAdEcpmInfo(String slotId) {
        this.slotId = slotId;
    }

    public String getSdkName() { return null; }

    public String getCustomSdkName() { return null; }

    public String getSlotId() { return slotId; }

    public String getEcpm() { return null; }

    public int getReqBiddingType() { return 0; }

    public String getErrorMsg() { return null; }

    public String getRequestId() { return null; }

    public String getRitType() { return null; }

    public String getAbTestId() { return null; }

    public String getScenarioId() { return null; }

    public String getSegmentId() { return null; }

    public String getChannel() { return null; }

    public String getSubChannel() { return null; }

    public String getCustomData() { return null; }
}
