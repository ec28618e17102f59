/*
 * Runs off the main thread to build the local target path, create a preview DownloadTask for it,
 * start the handler's progress polling and then start the download. The path it stores in
 * dialog.downloadFilePath is the one later used for cache removal.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;

class OpenFileDownloadThread extends Thread {

    private final OpenFileDialog dialog;

    private final String fileName;

    private final Context context;

    private final long fileSize;

    OpenFileDownloadThread(OpenFileDialog dialog, Context context, String fileName, long fileSize) {
        this.dialog = dialog;
        this.context = context;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public void run() {
        String dir = SettingsHelper.getDefaultDirectory(context);
        StringBuilder sb = new StringBuilder();
        sb.append(dir);
        // mTransmitterType must not be null, since equals is called on it.
        if (dialog.mTransmitterType.equals("2")) {
            // For type "2", a slash is added only when mFileName lacks one, so dir "/d" with name
            // "a.txt" gives "/d/a.txt". The other branch appends fileName with no separator.
            if (dialog.mFileName != null && !dialog.mFileName.startsWith("/")) {
                sb.append("/");
            }
            sb.append(dialog.mFileName);
        } else {
            sb.append(fileName);
        }
        dialog.downloadFilePath = sb.toString();
        // If backupFile fails, or the path or fileName is empty, no task is created and message
        // 400 is never sent, so no polling starts.
        if (FileHelper.backupFile(dialog.downloadFilePath) && !TextUtils.isEmpty(dialog.downloadFilePath)
                && !TextUtils.isEmpty(fileName)) {
            dialog.mTask = new DownloadTask(dialog.downloadFilePath, fileName, fileSize);
            // A link (type "2") is fetched straight through it: a preview has no task record to
            // refresh the link from.
            dialog.mTask.setTransferMode("2".equals(dialog.mTransmitterType) ? "0" : dialog.mTransmitterType);
            dialog.mTask.setPreview(true);

            // Polling is queued before start() begins the download.
            dialog.mProgressHandler.sendEmptyMessage(400);
            Logger.i("OpenFileDialog", "send message: 400");
            dialog.mTask.start();
        }
    }

}
