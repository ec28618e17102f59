/*
 * Creates a download task from a LoadProcessItem and queues it, with no earlier task to remove.
 * Server items (type 100) get transfer mode "2", a task row and a share record for the task id
 * before queuing. Other items get mode "0" and go straight to the queue.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;

public class SaveResourceProcesser extends LoadProcesser {
    private LoadProcessItem item;
    public SaveResourceProcesser( LoadProcessItem item) {
        this.item = item;
    }
    @Override
    public void process() {
        TransferTask task = new DownloadTask(item.savePath, item.fileName, item.fileSize);
        // 100: ServerLoadItem
        if (item.getType() == 100) {
            task.setTransferMode("2");
            // Safe only while type 100 is returned solely by ServerLoadItem; any other subclass
            // reporting 100 would throw ClassCastException here.
            ServerLoadItem serverLoadItem = (ServerLoadItem) item;
            // The row first: the transmitter finds the share record by the task's id.
            TaskDbHelper.createTask(task);
            ResourcesProviderHelper resourcesProviderHelper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            resourcesProviderHelper.insertShareRecord(NetDiskApplication.appContext, task.taskId, serverLoadItem.serverPath, serverLoadItem.serverName, serverLoadItem.md5, serverLoadItem.extension, serverLoadItem.fileType);
        }else {
            task.setTransferMode("0");
        }
        // No listener callback follows, unlike in RemoveAndSaveResourceProcesser, so the new task
        // id is not reported from here.
        TaskManager.getInstance().enqueueTask(task);
    }
}
