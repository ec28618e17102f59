/*
 * Backs up the file at the default download location and, only if that succeeds, deletes the old
 * task, creates a new download task for the file, queues it and reports its id.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

public class RemoveLastTaskAndRenameBackupProcesser extends LoadProcesser {
    private FileWrapper downloadInfo;
    private TransferTask task;
    public RemoveLastTaskAndRenameBackupProcesser(FileWrapper downloadInfo, TransferTask task) {
        this.downloadInfo = downloadInfo;
        this.task = task;
    }
    @Override
    public void process() {
        String dir = SettingsHelper.getDefaultDirectory(NetDiskApplication.getAppContext()) + downloadInfo.getPath();
        //backupResult用来判断是否操作task
        boolean backupResult = FileHelper.backupFile(dir);
        if (backupResult) {
            // Because deletion waits for a successful backup, a failed backup leaves the old task
            // untouched. A null new task after this point leaves no task at all, only a log line.
            TaskManager.getInstance().deleteTask(task.taskId);
            TransferTask newTask = TaskManager.getInstance().createTaskForFile(NetDiskApplication.appContext, downloadInfo);
            if (newTask == null) {
                Logger.log("NewDownloadTaskAndRemoveLastTaskAndRenameBackupProcesser", "task == null");
            }else {
                TaskManager.getInstance().enqueueTask(newTask);
                if (listener != null) {
                    listener.onLoadIndexed(newTask.taskId);
                }
            }
        }
    }
}
