/*
 * Swaps an existing task for a new download built from a LoadProcessItem. The old task is deleted
 * and the new one takes its transfer mode from the item's type. Server items also get a task row
 * and a share record keyed by the new task id, and the task is then queued and reported to the
 * listener.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;

public class RemoveAndSaveResourceProcesser extends LoadProcesser {
    private LoadProcessItem item;
    private TransferTask task;
    public RemoveAndSaveResourceProcesser(LoadProcessItem item, TransferTask task) {
        this.item = item;
        this.task = task;
    }
    @Override
    public void process() {
        TaskManager.getInstance().deleteTask(task.taskId);
        TransferTask newTask = new DownloadTask(item.savePath, item.fileName, item.fileSize);
        // 100: ServerLoadItem
        if (item.getType() == 100) {
            newTask.setTransferMode("2");
            // The cast relies on type 100 coming only from ServerLoadItem; any other
            // LoadProcessItem subclass returning 100 would make it throw ClassCastException.
            ServerLoadItem serverLoadItem = (ServerLoadItem) item;
            // The row first: the transmitter finds the share record by the task's id.
            TaskDbHelper.createTask(newTask);
            // The helper is built with the current account's getBduss() value and stores the
            // server path, name, md5, extension and file type against this task's id.
            ResourcesProviderHelper resourcesProviderHelper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
            resourcesProviderHelper.insertShareRecord(NetDiskApplication.appContext, newTask.taskId, serverLoadItem.serverPath, serverLoadItem.serverName, serverLoadItem.md5, serverLoadItem.extension, serverLoadItem.fileType);
        }else {
            newTask.setTransferMode("0");
        }
        // Both item kinds are queued, but for non-server items no task row or share record is
        // written before this call.
        TaskManager.getInstance().enqueueTask(newTask);
        if (listener != null) {
            listener.onLoadIndexed(newTask.taskId);
        }
    }
}
