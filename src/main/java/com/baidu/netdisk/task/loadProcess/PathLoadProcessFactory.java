/*
 * Decides how one picked local file is handled for upload, checking in a fixed order. First it
 * looks for a task already queued for the remote path. Then it looks for an uploaded record whose
 * size and time match the local file. Otherwise it creates a plain upload task.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;

import java.io.File;
import java.util.HashMap;

/**
 * Picks the processer for one picked local file to upload: a task already queued for the same
 * remote path is replaced; a file the cloud already holds with the same size and time is marked
 * finished with the indicator; any other file is queued for upload.
 */
public class PathLoadProcessFactory extends LoadProcessFactoryBase {

    private final String sourcePath;
    private final String remotePath;
    /**
     * Uploaded file records by server path: downloadedBytes holds client_mtime, totalBytes the size.
     */
    private final HashMap<String, LoadProgress> uploaded;

    public PathLoadProcessFactory(String sourcePath, String remotePath, HashMap<String, LoadProgress> uploaded) {
        this.sourcePath = sourcePath;
        this.remotePath = remotePath;
        this.uploaded = uploaded;
    }

    @Override
    public LoadProcesser create() {
        // A queued task for the same remote path is checked first, so it is replaced even when the
        // cloud already holds a matching file.
        TransferTask task = TaskManager.getInstance().getTaskByRemotePath(remotePath);
        if (task != null) {
            return new RemoveAndCreateTaskProcesser(sourcePath, remotePath, task);
        }
        // A null map means there are no uploaded records, and a remote path with no record means
        // the same.
        LoadProgress record = uploaded == null ? null : uploaded.get(remotePath);
        File file = new File(sourcePath);
        // lastModified is in milliseconds and the record holds seconds, so the value is divided by
        // 1000 with truncation. For example, 12,345,678,900 ms becomes 12,345,678 s. A missing
        // file has length 0 and time 0, so it matches only a record with size 0 and time 0.
        if (record != null && record.totalBytes == file.length()
                && record.downloadedBytes == file.lastModified() / 1000) {
            return new CreateTaskWithIndicatorProcesser(sourcePath, remotePath);
        }
        return new CreateTaskProcesser(sourcePath, remotePath);
    }
}
