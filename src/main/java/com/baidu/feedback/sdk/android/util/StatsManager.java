/*
 * A lazily created singleton. Its init call stores the application context and adds one to an
 * "opened_count" integer in the shared preferences; release drops that context.
 */
package com.baidu.feedback.sdk.android.util;

import android.content.Context;

/** Counts how often the feedback screen is opened, when the host app allows it. */
public class StatsManager {
    private static final String PREFS = "feedback_sdk";
    private static final String KEY_OPENED = "opened_count";
    private static StatsManager instance;
    private Context context;

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so no Activity stays referenced by the singleton.
        this.context = context.getApplicationContext();
        // Reads 0 when the key is missing, so the first init stores 1.
        int opened = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_OPENED, 0);
        this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_OPENED, opened + 1)
                .commit();
    }

    public void release() {
        context = null;
    }
}
