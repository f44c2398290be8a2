/*
 * Loads a mediated full-screen video ad for a code id and builds text summaries of its price data.
 * The caller supplies the Activity and the listener at construction; loadCodeId records the id and
 * starts the request, and all results go to that listener. The two summary methods read the ad's
 * mediation manager: one for the ad being shown, one for each entry in its cache list.
 */
package com.cy.browser.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.tormetra.publiccode.permission.AdSdkHolder;

import java.util.List;

public class FullScreenVideoLoader {
    private TTAdNative.FullScreenVideoAdListener listener;
    private Activity activity;
    private String codeId;

    /**
     * The same listener receives the results of every load made through this instance.
     */
    public FullScreenVideoLoader(Activity activity,TTAdNative.FullScreenVideoAdListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * 加载新的广告，使用新的广告id
     *
     * @param codeId 穿山甲的广告id
     */
    public void loadCodeId(String codeId) {
        // The id is stored before the request is sent, so the field always holds the most recent
        // id asked for.
        this.codeId = codeId;
        requestFullScreenAd(codeId);
    }
    /**
     * 请求全屏广告
     *
     * @param adID 广告位id
     */
    private void requestFullScreenAd(String adID){
        //创建广告请求参数AdSlot
        AdSlot.Builder builder= new AdSlot.Builder()
                .setCodeId(adID)
                .setOrientation(TTAdConstant.VERTICAL);
        //单默认配置
        builder.setMediationAdSlot(
                new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build());

        // The mediation settings above start the ad muted at volume 0.7 with bid notification on,
        // in portrait orientation.
        AdSlot adSlot = builder.build();
        // A new ad native is created per request from the stored Activity.
        final TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        //请求广告
        String logMsg = "loadAd:加载查全屏  "+ TTAdSdk.isInitSuccess()+"      "+AdSdkHolder.initFlag+"adID:"+adID;
        // The request returns at once; load, cache and error results arrive later through the
        // listener.
        adNative.loadFullScreenVideoAd(adSlot, listener);
    }

    /**
     * 拼接返回广告信息
     */
    public void logEcpmInfo(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // A null ad yields nothing; otherwise one multi-line summary is built from the shown ad's
        // eCPM info.
        if (ttFullScreenVideoAd == null) return;
        MediationAdEcpmInfo showEcpm = ttFullScreenVideoAd.getMediationManager().getShowEcpm();
        StringBuilder sb = new StringBuilder();
        sb.append("EcpmInfo: ")
                .append("\nSdkName: " + showEcpm.getSdkName())
                .append(",\nCustomSdkName: " + showEcpm.getCustomSdkName())
                .append(",\nSlotId: " + showEcpm.getSlotId())
                .append(",\nEcpm: " + showEcpm.getEcpm())
                .append(",\nReqBiddingType: " + showEcpm.getReqBiddingType())
                .append(",\nErrorMsg: " + showEcpm.getErrorMsg())
                .append(",\nRequestId: " + showEcpm.getRequestId())
                .append(",\nRitType: " + showEcpm.getRitType())
                .append(",\nAbTestId: " + showEcpm.getAbTestId())
                .append(",\nScenarioId: " + showEcpm.getScenarioId())
                .append(",\nSegmentId: " + showEcpm.getSegmentId())
                .append(",\nChannel: " + showEcpm.getChannel())
                .append(",\nSubChannel: " + showEcpm.getSubChannel())
                .append(",\ncustomData: " + showEcpm.getCustomData());
    }

    /**
     * 拼接返回广告信息列表
     */
    public void logCachedEcpm(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // Builds one summary per cached entry, in cache-list order, using the same field layout as
        // logEcpmInfo.
        if (ttFullScreenVideoAd == null) return;
        List<MediationAdEcpmInfo> cacheList = ttFullScreenVideoAd.getMediationManager().getCacheList();
        for (int i = 0; i < cacheList.size(); i++) {
            MediationAdEcpmInfo showEcpm = cacheList.get(i);
            StringBuilder sb = new StringBuilder();
            sb.append("EcpmInfo: ")
                    .append("\nSdkName: " + showEcpm.getSdkName())
                    .append(",\nCustomSdkName: " + showEcpm.getCustomSdkName())
                    .append(",\nSlotId: " + showEcpm.getSlotId())
                    .append(",\nEcpm: " + showEcpm.getEcpm())
                    .append(",\nReqBiddingType: " + showEcpm.getReqBiddingType())
                    .append(",\nErrorMsg: " + showEcpm.getErrorMsg())
                    .append(",\nRequestId: " + showEcpm.getRequestId())
                    .append(",\nRitType: " + showEcpm.getRitType())
                    .append(",\nAbTestId: " + showEcpm.getAbTestId())
                    .append(",\nScenarioId: " + showEcpm.getScenarioId())
                    .append(",\nSegmentId: " + showEcpm.getSegmentId())
                    .append(",\nChannel: " + showEcpm.getChannel())
                    .append(",\nSubChannel: " + showEcpm.getSubChannel())
                    .append(",\ncustomData: " + showEcpm.getCustomData());
        }
    }

}
