/*
 * Stores SMS and MMS backup settings through SafeConfigFacade: the last backup time, the chosen
 * message types and the cached cloud message count. Each setter calls SafeConfigFacade.reset after
 * writing. getLastBackupTimeText formats the stored time to minute precision.
 */
package com.baidu.netdisk.smsmms.logic;

import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmsBackupPrefs {
    /**
     * One shared formatter with the yyyy-MM-dd HH:mm pattern, so seconds are dropped from the
     * displayed time.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.CHINA);

    public static String getLastBackupTimeText() {
        long timeMillis = SafeConfigFacade.getLongOrDefault("smsmms_backup_time", 0L);
        // Zero, the default when nothing is stored, and any negative time both yield an empty
        // string instead of a formatted date.
        if (timeMillis <= 0L) {
            return "";
        } else {
            return dateFormat.format(new Date(timeMillis));
        }
    }

    public static void setLastBackupTime(long timeMillis) {
        SafeConfigFacade.setLong("smsmms_backup_time", timeMillis);
        SafeConfigFacade.reset();
    }

    public static void saveBackupChoices(boolean backupSms, boolean backupMms) {
        SafeConfigFacade.setBoolean("smsmms_backup_choose_sms", backupSms);
        SafeConfigFacade.setBoolean("smsmms_backup_choose_mms", backupMms);
        SafeConfigFacade.reset();
    }

    public static long getCloudMessageCount() {
        long ret = SafeConfigFacade.getLongOrDefault("smsmms_backup_cloud_count", 0L);
        return ret;
    }

    public static void setCloudMessageCount(long count) {
        SafeConfigFacade.setLong("smsmms_backup_cloud_count", count);
        SafeConfigFacade.reset();
    }
}
