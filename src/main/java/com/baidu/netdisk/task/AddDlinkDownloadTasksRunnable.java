/*
 * Queues direct-link downloads for a list of files, running the same path-building and processor
 * steps as the single-file runnable for each entry. More than 10 files switch on batching:
 * database writes are grouped into transactions, and the task manager is paused so its handler
 * drops progress messages while the batch is written. The finally block commits any open
 * transaction, unpauses the manager and broadcasts message 103 with arg1 -1. The handler turns
 * that into a type-1 update for task id -1. Each item's md5 field carries the shareId.
 */
package com.baidu.netdisk.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.netdisk.db.TaskDBHandler;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.task.loadProcess.OtherFileDownloadProcessorFactory;
import com.baidu.netdisk.task.loadProcess.ServerLoadItem;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

class AddDlinkDownloadTasksRunnable implements Runnable {
    final TaskManager taskManager;

    final List files;

    final Context context;

    final String shareId;

    final String serverName;

    final TaskResultReceiver receiver;

    AddDlinkDownloadTasksRunnable(TaskManager taskManager, List files, Context context, String shareId, String serverName, TaskResultReceiver receiver) {
        this.taskManager = taskManager;
        this.files = files;
        this.context = context;
        this.shareId = shareId;
        this.serverName = serverName;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The loop works on a copy, so clearing it at the end leaves the caller's list untouched.
        // A null files list throws here, before any transaction is opened.
        List<File> fileList = new ArrayList<>(this.files);
        int size = fileList.size();
        int count = 0;
        boolean inTransaction = false;
        // 大批量添加时合并为数据库事务并暂停任务调度
        if (size > 10) {
            inTransaction = true;
            TaskDBHandler.getInstance().beginTransaction();
            this.taskManager.setPaused(true);
        }
        try {
            for (File file : fileList) {
                // The default directory is read again for every file, so the setting in force at
                // that moment applies to each entry.
                String defaultDirectory = SettingsHelper.getDefaultDirectory(this.context);
                Logger.info("TaskManager", "addDlinkPCSDownloadTask::getDefaultSaveDir = " + defaultDirectory);
                StringBuilder sb = new StringBuilder();
                sb.append(defaultDirectory);
                if (file.filename != null && !file.filename.startsWith("/")) {
                    sb.append("/");
                }
                sb.append(file.filename);
                String localPath = sb.toString();
                Logger.info("TaskManager", "addDlinkPCSDownloadTask::localPath = " + localPath);
                Logger.info("TaskManager", "addDlinkPCSDownloadTask::changeOldDownloadFileName = " + localPath);
                // Entries with an empty dlink are skipped quietly. They do not change count or
                // size and produce no failure report.
                if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(file.dlink)) {
                    TransferTask taskByPath = this.taskManager.getTaskByPath(file.dlink);
                    ServerLoadItem serverLoadItem = new ServerLoadItem();
                    serverLoadItem.savePath = localPath;
                    serverLoadItem.fileName = file.dlink;
                    serverLoadItem.fileSize = file.size;
                    serverLoadItem.serverPath = file.path;
                    serverLoadItem.extension = null;
                    serverLoadItem.md5 = this.shareId;
                    serverLoadItem.fileType = 1;
                    serverLoadItem.serverName = this.serverName;
                    new OtherFileDownloadProcessorFactory(taskByPath, serverLoadItem).create().process();
                    // 每添加一批任务提交一次事务
                    if (count > 50 && inTransaction) {
                        TaskDBHandler.getInstance().commitTransaction();
                        inTransaction = false;
                        // size started above 10 but drops by one per added file. If it has fallen
                        // to 10 or less, no new transaction is opened, and the finally block finds
                        // nothing to commit. Otherwise a 50 ms pause separates the two
                        // transactions.
                        if (size > 10) {
                            SystemClock.sleep(50);
                            TaskDBHandler.getInstance().beginTransaction();
                            inTransaction = true;
                            count = 0;
                        } else {
                            count = 0;
                        }
                    }
                    count++;
                    size--;
                }
            }
            if (fileList != null) {
                fileList.clear();
            }
            // Success is sent whenever the loop completes, even if entries were skipped. An
            // exception bypasses it, and only the finally block runs.
            if (this.receiver != null) {
                this.receiver.sendSuccess();
            }
        } finally {
            if (inTransaction) {
                TaskDBHandler.getInstance().commitTransaction();
            }
            // The manager is unpaused even when this batch never paused it, for example with 5
            // files.
            this.taskManager.setPaused(false);
            HandlerBroadcaster.broadcastMessage(103, -1, -1);
        }
    }
}
