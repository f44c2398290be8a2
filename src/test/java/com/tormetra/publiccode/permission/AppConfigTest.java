/*
 * Checks `AppConfig`'s daily video download quota and its auto-transcode block list against
 * Robolectric's application context. The quota is consumed by calling `tryConsumeDailyVideoQuota`
 * until it refuses. The count lives in the `config` preferences under `videoshow_` plus the date
 * as `yyyyMMdd`, and the limit and on/off switch come from `setNovelAndVideoAdConfig`.
 */
package com.tormetra.publiccode.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts how many downloads are still granted today; the cap of 50 ends the loop even if the
     * quota never refuses.
     */
    private int allowedToday() {
        int n = 0;
        while (n < 50 && AppConfig.tryConsumeDailyVideoQuota(context)) n++;
        return n;
    }

    @Test
    public void defaultQuotaAllowsTenVideoDownloadsADay() {
        assertEquals(10, allowedToday());
        assertFalse(AppConfig.tryConsumeDailyVideoQuota(context));
    }

    @Test
    public void quotaFollowsTheConfiguredLimitAndSwitch() {
        AppConfig.setNovelAndVideoAdConfig(context, "1,0,3");
        // A second field of 0 allows no downloads at all.
        assertEquals(0, allowedToday());
        AppConfig.setNovelAndVideoAdConfig(context, "1,1,3");
        assertEquals(3, allowedToday());
        AppConfig.setNovelAndVideoAdConfig(context, "1,1,5");
        // With the limit raised from 3 to 5, only 2 more are granted, because the 3 already used
        // today count toward it.
        assertEquals(2, allowedToday());
        AppConfig.setNovelAndVideoAdConfig(context, "1,1");
        // With 5 already used, a value of only two fields still grants one, so its limit is above
        // 5.
        assertTrue(AppConfig.tryConsumeDailyVideoQuota(context));
    }

    @Test
    public void downloadsAreCountedPerCalendarDay() {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        SharedPreferences prefs = context.getSharedPreferences("config", 0);
        // Yesterday's key, one day of milliseconds back, is already full, yet today still grants
        // 10 and stores 10 under today's key.
        prefs.edit().putInt("videoshow_" + day.format(new Date(System.currentTimeMillis() - 86400000L)), 10).commit();
        assertEquals(10, allowedToday());
        assertEquals(10, prefs.getInt("videoshow_" + day.format(new Date()), 0));
    }

    @Test
    public void aDomainBlockedFromAPageIsBlockedForItsOtherPages() {
        // Blocking from one page stores its host, so another path on that host and the bare host
        // are both blocked, while another host is not.
        AppConfig.updateAutoTranscodeBlockDomain(context, "https://news.example/a/1.html", true);
        assertTrue(AppConfig.isAutoTranscodeBlocked(context, "https://news.example/b/2.html"));
        assertTrue(AppConfig.isAutoTranscodeBlocked(context, "news.example"));
        assertFalse(AppConfig.isAutoTranscodeBlocked(context, "https://other.example/a/1.html"));
    }
}
