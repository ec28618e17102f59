/*
 * Reads backup preferences from SafeConfigFacade: whether photo or video auto backup is switched
 * on, and which sort rule the album uses.
 */
package com.baidu.netdisk.util;

import com.baidu.netdisk.util.config.SafeConfigFacade;

public class BackupPreferences {
    // 判断是否开启了自动备份的开关
    public static boolean isAutoBackupEnabled() {
        if (SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false)
                || SafeConfigFacade.getBooleanOrDefault("video_auto_backup", false)) {
            return true;
        }
        return false;
    }

    /**
     * 获取相册排序的排序规则，默认为0
     */
    public static int getSortRule(){
        int sortRules = SafeConfigFacade.getInt("sort_rule");
        // Any stored value other than 1 maps to 0, so callers only ever see 0 or 1.
        return sortRules != 1 ? 0 : 1;
    }
}
