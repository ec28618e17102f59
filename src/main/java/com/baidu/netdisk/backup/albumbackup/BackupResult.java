package com.baidu.netdisk.backup.albumbackup;

import com.baidu.netdisk.task.TransferTask;

/**
 * 相册备份信息
 *
 */
public class BackupResult {

    /**
     * 备份进度
     */
    private int mProgress;

    /**
     * 备份传输任务
     */
    private TransferTask mTask;

    /**
     * 错误码
     */
    private int mErrorCode;

    /**
     * 备份类型
     */
    private int mType;

    /**
     * 获取备份进度
     *
     * @return 备份进度
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * 设置备份进度
     *
     * @param progress 备份进度
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    /**
     * 构造函数
     *
     * @param type 相册备份类型
     */
    public BackupResult(int type) {
        // The type is fixed here. The controller uses 2 for transfer updates, 5 for end, 6 for
        // progress and 8 for failure, and sets only the fields that fit the type. Unset fields
        // stay 0 or null.
        this.mType = type;
    }

    /**
     * 获取传输任务
     *
     * @return 传输任务
     */
    public TransferTask getTask() {
        return mTask;
    }

    /**
     * 设置传输任务
     *
     * @param task 传输任务
     */
    public void setTask(TransferTask task) {
        this.mTask = task;
    }

    /**
     * 获取错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * 设置错误码
     *
     * @param errorCode 错误码
     */
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public int getType() {
        return mType;
    }
}
