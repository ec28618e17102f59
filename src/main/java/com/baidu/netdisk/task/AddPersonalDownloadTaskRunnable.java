/*
 * Queues a personal download. It looks up any existing task by file name and fills a
 * PersonalDownloadType with the save path, name and size. It then runs the processor built from
 * both, and tells an optional receiver.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.task.loadProcess.OtherFileDownloadProcessorFactory;
import com.baidu.netdisk.task.loadProcess.PersonalDownloadType;

class AddPersonalDownloadTaskRunnable implements Runnable {
    final TaskManager taskManager;

    final String fileName;

    final String savePath;

    final long fileSize;

    final TaskResultReceiver receiver;

    AddPersonalDownloadTaskRunnable(TaskManager taskManager, String fileName, String savePath, long fileSize, TaskResultReceiver receiver) {
        this.taskManager = taskManager;
        this.fileName = fileName;
        this.savePath = savePath;
        this.fileSize = fileSize;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Unlike the direct-link runnables, this one keys the lookup by fileName rather than by a
        // link.
        TransferTask taskByPath = this.taskManager.getTaskByPath(this.fileName);
        PersonalDownloadType personalDownloadType = new PersonalDownloadType();
        personalDownloadType.savePath = this.savePath;
        personalDownloadType.fileName = this.fileName;
        personalDownloadType.fileSize = this.fileSize;
        new OtherFileDownloadProcessorFactory(taskByPath, personalDownloadType).create().process();
        // The receiver is optional. Success is reported once process() returns, and there is no
        // failure branch here.
        if (this.receiver != null) {
            this.receiver.sendSuccess();
        }
    }
}
