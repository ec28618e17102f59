/*
 * Backs up the file already at the default download location, then creates a download task for the
 * file, queues it and reports the new task id to the listener.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

public class NewDownloadTaskAndRenameBackupProcesser extends LoadProcesser {
    private FileWrapper downloadInfo;
    public NewDownloadTaskAndRenameBackupProcesser(FileWrapper downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
    @Override
    public void process() {
        // The same concatenated path whose parent directory the factory compares in
        // isDefaultDownloadPathChanged.
        String dir = SettingsHelper.getDefaultDirectory(NetDiskApplication.getAppContext()) + downloadInfo.getPath();
        boolean backupResult = FileHelper.backupFile(dir);
        // When the backup fails nothing else happens: no task is created, nothing is logged and
        // the listener is not called.
        if (backupResult) {
            TransferTask task = TaskManager.getInstance().createTaskForFile(NetDiskApplication.appContext, downloadInfo);
            // A null task is only logged, and by then the backup has already been made.
            if (task == null) {
                Logger.log("NewDownloadTaskAndRenameBackupProcesser", "task == null");
            }else {
                TaskManager.getInstance().enqueueTask(task);
                if (listener != null) {
                    listener.onLoadIndexed(task.taskId);
                }
            }
        }
    }
}
