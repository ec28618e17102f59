/*
 * Keeps the battery level and charger state in static fields that one lazily registered receiver
 * updates from battery broadcasts. Every public entry point except the two unregister methods
 * first calls ensureReceiver. The first use therefore registers and, through the sticky broadcast,
 * reads the current state at once. update() compares each broadcast with the stored values and
 * calls the listeners only for what changed.
 */
package com.baidu.netdisk.util.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.baidu.netdisk.NetDiskApplication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the battery: its level in percent, and whether a charger is plugged in. Listeners hear
 * of level changes and of the charger being connected or removed.
 */
public class BatteryMonitor {
    /** At or below this level, without a charger, the battery counts as low. */
    static final int LOW_LEVEL = 15;

    private static final CopyOnWriteArrayList<PowerChangedListener> levelListeners =
            new CopyOnWriteArrayList<PowerChangedListener>();
    private static final Map<String, PowerListener> powerListeners = new ConcurrentHashMap<String, PowerListener>();
    /**
     * Start as full and plugged in, so isBatteryLow() reads false until a broadcast says
     * otherwise.
     */
    private static int level = 100;
    private static boolean plugged = true;
    private static BroadcastReceiver receiver;

    /**
     * Synchronized so concurrent first calls register one receiver only.
     */
    private static synchronized void ensureReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent);
            }
        };
        // Registering for this action returns the last sticky battery broadcast, which fills the
        // fields without waiting for the next change.
        Intent sticky = NetDiskApplication.getAppContext().registerReceiver(receiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    static void update(Intent intent) {
        int raw = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Any non-zero plug type counts as plugged.
        boolean nowPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // The level is an integer percent: raw 7 of scale 50 gives 14. A missing level (-1) or a
        // scale of zero or less leaves it unchanged.
        if (raw >= 0 && scale > 0 && raw * 100 / scale != level) {
            level = raw * 100 / scale;
            for (PowerChangedListener listener : levelListeners) {
                listener.onPowerLevelChanged(level);
            }
        }
        if (nowPlugged != plugged) {
            plugged = nowPlugged;
            for (PowerListener listener : powerListeners.values()) {
                if (plugged) {
                    listener.onPowerConnected();
                } else {
                    listener.onPowerDisconnected();
                }
            }
        }
    }

    public static void register(PowerChangedListener listener) {
        ensureReceiver();
        levelListeners.addIfAbsent(listener);
    }

    public static void unregister(PowerChangedListener listener) {
        levelListeners.remove(listener);
    }

    public static void register(String key, PowerListener listener) {
        ensureReceiver();
        // A second listener under the same key replaces the first.
        powerListeners.put(key, listener);
    }

    public static void unregister(String key) {
        powerListeners.remove(key);
    }

    public static int getPowerLevel() {
        ensureReceiver();
        return level;
    }

    public static boolean isBatteryLow() {
        ensureReceiver();
        // Example: unplugged at 15 reads low, at 16 it does not; plugged in never reads low.
        return !plugged && level <= LOW_LEVEL;
    }

    public static boolean isLowPower() {
        return isBatteryLow();
    }
}
