package com.baidu.netdisk.backup.albumbackup;

/**
 * 相册备份监听器 
 *
 */
public interface IBackupListener {

    /**
     * 备份开始
     */
    public void onBackupStart();

    /**
     * 备份中
     *
     * @param result 备份信息
     */
    public void onProcess(BackupResult result);

    /**
     * 备份结束
     *
     * @param result 备份信息
     */
    public void onEnd(BackupResult result);

    /**
     * 备份失败
     *
     * @param result 备份信息
     */
    public void onFailed(BackupResult result);
}
