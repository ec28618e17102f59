/*
 * Result codes of the SMS tasks. The two groups use the same number for the same meaning: 102
 * fail, 103 no data, 104 start, 105 progress, 106 finish, 110 restore fail, 112 to 114 restore
 * start, progress and success, and 115. A code can therefore be passed from a task receiver to
 * ISmsCallback unchanged.
 */
package com.baidu.netdisk.smsmms.logic.task;

/**
 * 短信任务的结果码：ResultReceiverConstant是任务发给ResultReceiver的码，HandlerMessage是转给ISmsCallback的码.
 */
public class SmsConstant {

    /**
     * Codes sent by SmsBackupTask (101-106, 103 from its count: no messages) and SmsRestoreTask
     * (109-115). SMS_START and SMS_CANCEL are the backup task's start and cancel codes.
     */
    public interface ResultReceiverConstant {
        int SMS_CANCEL = 101;
        int SMS_BACKUP_FAIL = 102;
        int SMS_NO_DATA = 103;
        int SMS_START = 104;
        int SMS_BACKUP_PROGRESS = 105;
        int SMS_BACKUP_FINISH = 106;
        int SMS_RESTORE_CANCEL = 109;
        int SMS_RESTORE_FAIL = 110;
        int SMS_RESTORE_START = 112;
        int SMS_RESTORE_PROGRESS = 113;
        int SMS_RESTORE_SUCCESS = 114;
        int SMS_SIZE_WARNING = 115;
    }

    /**
     * Codes handed to ISmsCallback.onSmsCallBack, as BackupMessageHandler and the tool box read them.
     */
    public interface HandlerMessage {
        int BACKUP_FAIL = 102;
        /**
         * QUERY_FAIL has the same value as BACKUP_FAIL, so a handler cannot tell the two apart by
         * code, and the two cannot both be case labels in one switch.
         */
        int QUERY_FAIL = 102;
        int NO_DATA = 103;
        int BACKUP_START = 104;
        int BACKUP_PROGRESS = 105;
        int BACKUP_FINISH = 106;
        /**
         * QUERY_FINISH equals BACKUP_FINISH (106), so the same limit applies here.
         */
        int QUERY_FINISH = 106;
        int RESTORE_FAIL = 110;
        int RESTORE_START = 112;
        int RESTORE_PROGRESS = 113;
        int RESTORE_SUCCESS = 114;
        /**
         * This code is 115, the same number the restore task sends as SMS_SIZE_WARNING.
         */
        int RESTORE_FAIL_LIMIT = 115;
    }
}
