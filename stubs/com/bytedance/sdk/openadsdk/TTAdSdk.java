// Stand-in for the Pangle/CSJ ad SDK entry point, which no registry serves: no ad server, loads answer at once.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    /** While set by a run or test, every load reports an error instead of an ad. */
    public static boolean loadFails;
    /** While set by a run or test, a shown ad is clicked before it closes. */
    public static boolean userClicks;

    private static final TTAdManager adManager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** Nothing has to start here: the stand-in is ready from the first call. */
    public static boolean isInitSuccess() {
        return true;
    }
}
