/*
 * Builds a local save path from the default download directory and a file name, then hands a
 * direct-link download item to the download processor chain and reports the result to an optional
 * receiver. The path is the default directory followed by the file name. A slash is added between
 * them only when the name does not already start with one. When both the path and the link are
 * non-empty, the processor is built from the task lookup for that link plus a fully filled item.
 * Otherwise the problem is logged and a failure is sent.
 */
package com.baidu.netdisk.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.task.loadProcess.OtherFileDownloadProcessorFactory;
import com.baidu.netdisk.task.loadProcess.ServerLoadItem;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

class AddDlinkDownloadTaskRunnable implements Runnable {
    final TaskManager taskManager;

    final Context context;

    final String fileName;

    final String dlink;

    final TaskResultReceiver receiver;

    final long fileSize;

    final String serverPath;

    final String md5;

    final String serverName;

    AddDlinkDownloadTaskRunnable(TaskManager taskManager, Context context, String fileName, String dlink, TaskResultReceiver receiver, long fileSize, String serverPath, String md5, String serverName) {
        this.taskManager = taskManager;
        this.context = context;
        this.fileName = fileName;
        this.dlink = dlink;
        this.receiver = receiver;
        this.fileSize = fileSize;
        this.serverPath = serverPath;
        this.md5 = md5;
        this.serverName = serverName;
    }

    @Override
    public void run() {
        String defaultDirectory = SettingsHelper.getDefaultDirectory(this.context);
        StringBuilder sb = new StringBuilder();
        Logger.info("TaskManager", "addDlinkPCSDownloadTask::getDefaultSaveDir = " + defaultDirectory);
        sb.append(defaultDirectory);
        // Example: directory "/sdcard/dl" with "a.txt" gives "/sdcard/dl/a.txt", while "/a.txt" is
        // appended as is. A null name gets no slash, and StringBuilder appends the text "null".
        if (this.fileName != null && !this.fileName.startsWith("/")) {
            sb.append("/");
        }
        sb.append(this.fileName);
        String localPath = sb.toString();
        Logger.info("TaskManager", "addDlinkPCSDownloadTask::localPath = " + localPath);
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(this.dlink)) {
            // Tasks are looked up by the link string, which is the same value stored below as the
            // item's fileName. The factory receives this lookup result together with the item.
            TransferTask taskByPath = this.taskManager.getTaskByPath(this.dlink);
            ServerLoadItem serverLoadItem = new ServerLoadItem();
            serverLoadItem.savePath = localPath;
            serverLoadItem.fileName = this.dlink;
            serverLoadItem.fileSize = this.fileSize;
            serverLoadItem.serverPath = this.serverPath;
            serverLoadItem.extension = null;
            serverLoadItem.md5 = this.md5;
            // fileType is 1 here. The extension-bearing runnable sets 2 and passes a real
            // extension, while this one leaves extension null.
            serverLoadItem.fileType = 1;
            serverLoadItem.serverName = this.serverName;
            new OtherFileDownloadProcessorFactory(taskByPath, serverLoadItem).create().process();
            // The receiver is optional, and success is sent only after process() has returned.
            if (this.receiver != null) {
                this.receiver.sendSuccess();
                return;
            }
            return;
        }
        Logger.error("TaskManager", "addDlinkPCSDownloadTask::TextUtils.isEmpty(localPath) || TextUtils.isEmpty(dlink)");
        if (this.receiver != null) {
            this.receiver.sendFailure();
        }
    }
}
