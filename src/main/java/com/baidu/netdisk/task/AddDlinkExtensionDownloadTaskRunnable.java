/*
 * Builds a local save path from the default download directory and a file name, then queues a
 * direct-link download that also carries a file extension, and reports to an optional receiver.
 * Path building and the link check match the plain direct-link runnable. The item differs in two
 * ways: fileType is 2 and the given extension is stored. With a non-empty link, the processor is
 * built from the task lookup for that link plus the item. Otherwise the problem is logged and a
 * failure is sent.
 */
package com.baidu.netdisk.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.task.loadProcess.OtherFileDownloadProcessorFactory;
import com.baidu.netdisk.task.loadProcess.ServerLoadItem;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

class AddDlinkExtensionDownloadTaskRunnable implements Runnable {
    final TaskManager taskManager;

    final Context context;

    final String fileName;

    final String dlink;

    final TaskResultReceiver receiver;

    final long fileSize;

    final String serverPath;

    final String extension;

    final String md5;

    final String serverName;

    AddDlinkExtensionDownloadTaskRunnable(TaskManager taskManager, Context context, String fileName, String dlink, TaskResultReceiver receiver, long fileSize, String serverPath, String extension, String md5, String serverName) {
        this.taskManager = taskManager;
        this.context = context;
        this.fileName = fileName;
        this.dlink = dlink;
        this.receiver = receiver;
        this.fileSize = fileSize;
        this.serverPath = serverPath;
        this.extension = extension;
        this.md5 = md5;
        this.serverName = serverName;
    }

    @Override
    public void run() {
        String defaultDirectory = SettingsHelper.getDefaultDirectory(this.context);
        StringBuilder sb = new StringBuilder();
        Logger.info("TaskManager", "addDlinkPCSDownloadTask::getDefaultSaveDir = " + defaultDirectory);
        sb.append(defaultDirectory);
        // Example: directory "/sdcard/dl" with "b.mp4" gives "/sdcard/dl/b.mp4", and a name
        // starting with "/" is appended unchanged. A null name adds the text "null" with no slash.
        if (this.fileName != null && !this.fileName.startsWith("/")) {
            sb.append("/");
        }
        sb.append(this.fileName);
        String localPath = sb.toString();
        Logger.info("TaskManager", "addDlinkPCSDownloadTask::localPath = " + localPath);
        if (!TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(this.dlink)) {
            // The task lookup is keyed by the link string, which also becomes the item's fileName.
            TransferTask taskByPath = this.taskManager.getTaskByPath(this.dlink);
            ServerLoadItem serverLoadItem = new ServerLoadItem();
            serverLoadItem.savePath = localPath;
            serverLoadItem.fileName = this.dlink;
            serverLoadItem.fileSize = this.fileSize;
            serverLoadItem.serverPath = this.serverPath;
            serverLoadItem.extension = this.extension;
            serverLoadItem.md5 = this.md5;
            // fileType 2 is paired with the extension field. The plain direct-link runnable uses 1
            // with a null extension.
            serverLoadItem.fileType = 2;
            serverLoadItem.serverName = this.serverName;
            new OtherFileDownloadProcessorFactory(taskByPath, serverLoadItem).create().process();
            // Success is sent only after process() returns, and the receiver may be null.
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
