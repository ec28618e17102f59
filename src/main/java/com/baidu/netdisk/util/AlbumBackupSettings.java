package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * Album backup configuration manager.
 */
public class AlbumBackupSettings {
    /**
     * Stamps both the open time and the three-month window start with the current clock. The clock
     * is read twice, so the two values can differ by a few milliseconds.
     */
    public static void recordAlbumBackupOpenTime() {
        ConfigFacade.setLong("KEY_LAST_TIME_ALBUM_BACKUP_OPEN_TIME", System.currentTimeMillis());
        ConfigFacade.setLong("KEY_THREE_MONTHS_START_TIME", System.currentTimeMillis());
        ConfigFacade.reloadAsync();
    }

    public static void enableScreenshotBackupFlag() {
        ConfigFacade.setBoolean("KEY_SCREENSHOTS", true);
        ConfigFacade.reloadAsync();
    }

    public static void recordThreeMonthsStartTime() {
        ConfigFacade.setLong("KEY_THREE_MONTHS_START_TIME", System.currentTimeMillis());
        ConfigFacade.reloadAsync();
    }

    /**
     * Migrate settings from the old screenshot switch and the former anonymous album config.
     * If the old screenshot config exists, it is deleted and the screenshot directory is added
     * to the album backup.
     * If the anonymous album backup switch is set, photo and video auto backup are enabled,
     * the old switch is deleted and the album backup is started.
     */
    public static void migrateLegacyBackupSettings(Context context) {
        // Runs only while the old key exists. Removing it first makes later calls skip this block,
        // so the screenshot directory is added once.
        if (ConfigFacade.hasKey("KEY_SCREENSHOTS")) {
            ConfigFacade.remove("KEY_SCREENSHOTS");
            ConfigFacade.reloadAsync();
            AlbumBackupRestoreManager.getInstance().addScreenshotDir();
        }

        // Needs both a true value and the key itself. The switches and the open time are written
        // before the observer is registered and backup starts. The old key is then removed, so
        // this block runs once.
        if (ConfigFacade.getBoolean("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN") && ConfigFacade.hasKey("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN")) {
            SafeConfigFacade.setBoolean("photo_auto_backup", true);
            SafeConfigFacade.setBoolean("video_auto_backup", true);
            SafeConfigFacade.reloadAsync();
            recordAlbumBackupOpenTime();
            ConfigFacade.remove("KEY_ANONYMOUS_ALBUM_BACKUP_OPEN");
            ConfigFacade.reloadAsync();
            NetdiskService.sendRegisterAlbumObserver(context);
            AlbumBackupRestoreManager.getInstance().startBackup();
        }
    }

    /**
     * Mark that the user has dismissed the album backup notification.
     */
    public static void markNotificationAlbumBackupDismissed() {
        ConfigFacade.setBoolean("KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", true);
        ConfigFacade.reset();
    }
}
