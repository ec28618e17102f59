package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the statistics SDK: counts page views and events in memory and logs them;
 * nothing is sent anywhere.
 */
public final class StatService {
    private static final String TAG = "StatService";
    private static final Map<String, Integer> sCounts = new HashMap<String, Integer>();
    private static String sChannel;
    private static int sSendDelaySeconds;

    private StatService() {
    }

    private static synchronized void count(String key) {
        Integer n = sCounts.get(key);
        sCounts.put(key, n == null ? 1 : n + 1);
        Log.d(TAG, key + " (channel " + sChannel + ", send delay " + sSendDelaySeconds + "s)");
    }

    public static void setAppChannel(String channel) {
        sChannel = channel;
    }

    /**
     * Kept only for the log line; the statistics SDK delays its start-up log sending by this many
     * seconds, and this stub sends nothing.
     */
    public static void setLogSenderDelayed(int seconds) {
        sSendDelaySeconds = seconds;
    }

    public static void onResume(Context context) {
        count("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        count("pause:" + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        count("event:" + eventId + ":" + label);
    }
}
