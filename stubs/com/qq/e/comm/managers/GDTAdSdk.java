// Stand-in for the Tencent GDT ad SDK entry point, which no registry serves: no ad server, splash loads answer at once.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    /** While set by a run or test, every splash load reports no ad. */
    public static boolean loadFails;
    /** While set by a run or test, a shown splash is clicked before it is dismissed. */
    public static boolean userClicks;

    /**
     * Does nothing here, while the GDT SDK keeps appId for its ad requests.
     */
    public static void initWithoutStart(Context context, String appId) {
    }
}
