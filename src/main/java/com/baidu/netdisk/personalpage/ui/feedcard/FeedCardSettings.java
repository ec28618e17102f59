package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.util.DeviceUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * feed流卡片显示设置，包括：
 * 1.检测手机等设备是否允许显示feed流分享的图片
 *
 */
public class FeedCardSettings {

    private static volatile FeedCardSettings instance;

    private FeedCardSettings() {
        initNoImageSetting();
    }

    public static FeedCardSettings getInstance() {
        if (instance == null) {
            synchronized (FeedCardSettings.class) {
                if (instance == null) {
                    instance = new FeedCardSettings();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        initNoImageSetting();
    }

    private static final String LOG_TAG = "FeedCardSettings";

    /**
     * The flag is written only while it is absent: devices above the memory threshold set it
     * true, low-memory devices false, and a stored value is never changed by this check.
     */
    private void initNoImageSetting() {
        if (!SafeConfigFacade.hasKey("setting_no_image")) {
            boolean isLowMemory = isLowMemory();
            SafeConfigFacade.setBoolean("setting_no_image", !isLowMemory);
            SafeConfigFacade.reset();
        }
    }

    /**
     * An unset flag counts as true.
     */
    public boolean isNoImageEnabled() {
        return SafeConfigFacade.getBooleanOrDefault("setting_no_image", true);
    }

    public boolean isLowMemory() {
        // Low memory means DeviceUtils.getTotalMemory() is at or below 524288.
        boolean isLowMemory = DeviceUtils.getTotalMemory() <= 524288L;
        Logger.info(LOG_TAG, "内存是否小于 524288? " + isLowMemory);
        return isLowMemory;
    }

}
