/*
 * Sends analytics events through MobclickAgent, each carrying one parameter, and exposes the
 * shared event keys as public static strings.
 */
package com.zenbemex.loveremoji.sticker.support;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {
    public static String interstitialKey = "d_inter";
    public static String nativeKey = "d_native";
    public static String bannerKey = "d_banner";
    public static String timeKey = "d_time";
    public static String activityKey = "d_activity";

    /**
     * Puts the single key/value pair in a new map because onEvent takes its parameters as a map;
     * for example paramKey "state" with paramValue "shown" sends the event with {state=shown}.
     */
    public static void logEvent(Context context, String key, String paramKey, String paramValue) {
        Map<String, String> map = new HashMap<>();
        map.put(paramKey, paramValue);
        MobclickAgent.onEvent(context, key, map);
    }
}
