/*
 * Converts between percent and the window's 0..1 brightness or the system's 0..255 setting, and
 * writes only to the window.
 */
package com.baidu.netdisk.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The screen brightness of a window, in percent (0..100).
 */
public class ScreenBrightnessUtil {

    /** The window's own brightness if it has one, else the system brightness. */
    public static int getBrightness(Activity activity) {
        float own = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window follows the system; 0.5 gives 50.
        if (own >= 0) {
            return Math.round(own * 100);
        }
        int system = Settings.System.getInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 255);
        // 255 is used when the setting is missing, giving 100; 128 gives 12800 / 255 = 50, rounded
        // down.
        return system * 100 / 255;
    }

    /** Sets the window's brightness; 0 is kept just above black so the screen stays readable. */
    public static void setBrightness(int percent, Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // 60 becomes 0.6 and 0 becomes 0.01; setAttributes is needed for the change to apply.
        params.screenBrightness = Math.max(percent, 1) / 100f;
        activity.getWindow().setAttributes(params);
    }
}
