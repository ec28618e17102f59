/*
 * Runs on a background thread that TransferTask.setState starts once a download reaches state 110.
 * It asks the media scanner to index the local file, hashes the file, and writes the hash, local
 * path and modification time to the file-system provider under the task's remote path. Remote and
 * operation failures from the provider are logged and dropped.
 */
package com.baidu.netdisk.task;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;

class TaskFileUpdater implements Runnable {
    final TransferTask task;

    TaskFileUpdater(TransferTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // This scan uses the raw localPath, while the hash and the provider update use
        // getLocalFilePath with the download suffix removed.
        task.scanMediaFile(NetDiskApplication.getAppContext(), task.localPath);

        String md5 = FileHelper.getFileMd5(task.getLocalFilePath());

        Logger.debug("TransferTask",
                "isFileChanged mRemoteUrl = " + task.remotePath + "getLocalFilePath() = " + task.getLocalFilePath()
                        + "getFile().lastModified() = " + task.getLocalFile().lastModified());
        try {
            FileSystemProviderHelper providerHelper = new FileSystemProviderHelper(AccountUtils.getInstance()
                            .getBduss());
            providerHelper.updateLocalInfo(NetDiskApplication.appContext,
                    task.remotePath, md5, task.getLocalFilePath(), task.getLocalFile()
                            .lastModified());
        } catch (RemoteException e) {
            Logger.error("TransferTask", "setTaskState", e);
        } catch (OperationApplicationException e) {
            Logger.error("TransferTask", "setTaskState", e);
        }
    }
}
