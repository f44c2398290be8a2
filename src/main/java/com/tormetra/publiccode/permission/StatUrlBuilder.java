/*
 * Joins fixed query fields into a report address. Values are appended as they are, without URL
 * encoding, so the action must already be fit for a query string.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;

/**
 * Address of a statistics report: DeviceUtils.baseUrl + "statistics" with the action and the
 * app, device and user; callers append further parameters with "&".
 */
public class StatUrlBuilder {
    public static String build(Context context, String action) {
        return DeviceUtils.baseUrl + "statistics?action=" + action + "&packagename=" + context.getPackageName()
                + "&version=" + DeviceUtils.getVersionName(context) + "&channel=" + DeviceUtils.getChannel(context)
                + "&deviceid=" + DeviceUtils.getDeviceId(context) + "&userid=" + AppConfig.getUserId(context);
    }
}
