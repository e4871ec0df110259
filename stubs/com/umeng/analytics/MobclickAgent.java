// Stand-in for Umeng analytics: events go to the log (tag "MobclickAgent") instead of a server.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        // Logs the event id, a space and the map's toString, such as d_inter {rose=show}, and
        // sends nothing.
        Log.i("MobclickAgent", eventId + " " + map);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }
}
