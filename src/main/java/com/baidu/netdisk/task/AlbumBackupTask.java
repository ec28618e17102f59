/*
 * An upload task that also reports to the backup callback. When the state becomes the success or
 * error state, it sends a BackupInfo with the file's path and modification time. Every state
 * change also calls notifyAll on the task, so threads waiting on its monitor run again.
 */
package com.baidu.netdisk.task;

import android.content.Context;

import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.IBackupCallback;
import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;

/**
 * 相册自动备份的上传任务(类型2照片, 3视频)。上传成功向备份回调报告102, 失败报告103,
 * 附带该照片的AlbumBackupBean(本地路径与修改时间)。
 */
public class AlbumBackupTask extends UploadTask {

    private final long lmtime;
    private IBackupCallback backupCallback;

    public AlbumBackupTask(Context context, String localPath, String remotePath, int type, long lmtime) {
        super(context, localPath, remotePath);
        this.taskType = type;
        this.lmtime = lmtime;
    }

    public void setBackupCallback(IBackupCallback callback) {
        backupCallback = callback;
    }

    /** 相册中该文件的标识: 其修改时间 */
    public long getAlbumId() {
        return lmtime;
    }

    @Override
    public synchronized void setState(TaskStateListener state) {
        // The base class handles the change before the callback is told and before waiters wake.
        super.setState(state);
        if (backupCallback != null && state != null) {
            // The state is matched by code: the success state's code gives 102 and the error
            // state's code gives 103. Any other state, such as running or paused, gives 0 and is
            // not reported.
            int type = state.getState() == getSuccessState().getState() ? 102
                    : state.getState() == getErrorState().getState() ? 103 : 0;
            if (type != 0) {
                BackupInfo info = new BackupInfo(type);
                info.setAlbumBean(new AlbumBackupBean(localPath, lmtime));
                backupCallback.onBackupInfo(info);
            }
        }
        // wakes the album scheduler, which waits for the task to leave the running state
        notifyAll();
    }
}
