// Stand-in for Umeng Analytics' MobclickAgent (an outside statistics service): it logs the calls and keeps event counts in memory; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Integer> eventCounts = new HashMap<String, Integer>();

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = eventCounts.get(eventId);
        eventCounts.put(eventId, count == null ? 1 : count + 1);
        Log.d(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process");
    }

    /**
     * Fetches nothing, unlike Umeng's version, which downloads the app's online parameters from
     * its server.
     */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online config: none here");
    }
}
