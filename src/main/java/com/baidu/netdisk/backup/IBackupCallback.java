package com.baidu.netdisk.backup;

/**
 * 信息一样用户备份的一些信息
 */

public interface IBackupCallback  {
    /**
     * 发布当前备份任务信息
     * @param info 备份信息
     */
    void onBackupInfo(BackupInfo info);
}
