/*
 * Caches the screen metrics of the first activity passed to init and derives size, density and
 * density-based conversions from them. Until init runs, density stays 1 and the screen size
 * getters return 0.
 */
package com.baidu.netdisk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    // 屏幕尺寸参数
    private static DisplayMetrics metrics;
    // 统一的密度参数
    private static float density = 1f;

    public static void init(Activity activity) {
        if (metrics == null) {
            metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }
    }

    public static float getDensity() {
        return density;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return metrics;
    }

    public static int getScreenHeight() {
        return metrics != null ? getDisplayMetrics().heightPixels : 0;
    }

    public static int getScreenWidth() {
        return metrics != null ? getDisplayMetrics().widthPixels : 0;
    }

    /**
     * 根据密度做适配，(int)(pix * density)
     */
    public static int scaleByDensity(int pix) {
        // Example: density 2.0 turns 15 into 30; any fraction is truncated.
        return (int) (pix * density);
    }

    /**
     * dip转换成sp(适配字体大小)
     */
    public static int dipToSp(Context context, float dipValue) {
        if (context == null) {
            return (int) dipValue;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: density 2.0, scaledDensity 2.4 and 10 dip give 20 / 2.4 + 0.5 = 8.83, truncated
        // to 8.
        return (int) ((context.getResources().getDisplayMetrics().density * dipValue) / scale
                + 0.5f);
    }
}
