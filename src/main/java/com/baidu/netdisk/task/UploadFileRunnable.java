/*
 * Turns a list of uris into upload work on TaskManager's download executor. Each uri first passes
 * through FileAddResultCounter; every accepted one is paired with a destination from
 * buildLocalPath, and the counter's result message goes to the listener. Existing upload progress
 * for all destinations is then fetched in one call, and a PathLoadProcessFactory processor runs
 * for each pair. DB writes are batched in transactions the same way as in BatchLoadRunnable.
 */
package com.baidu.netdisk.task;

import android.net.Uri;
import android.util.Pair;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.db.TaskDBHandler;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.task.loadProcess.LoadProgress;
import com.baidu.netdisk.task.loadProcess.PathLoadProcessFactory;
import com.baidu.netdisk.task.loadProcess.listener.OnProcessLoadFileListener;
import com.baidu.netdisk.task.message.MessageTask;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class UploadFileRunnable implements Runnable {
    final TaskManager taskManager;
    final List uris;
    final String remotePath;
    final OnProcessLoadFileListener listener;

    UploadFileRunnable(TaskManager manager, List uris, String remodePath, OnProcessLoadFileListener listener){
        this.taskManager = manager;
        this.uris = uris;
        this.remotePath = remodePath;
        this.listener = listener;
    }


    @Override
    public void run() {
        int uploadFileSize = uris.size();
        FileAddResultCounter counter = new FileAddResultCounter(taskManager, uploadFileSize);
        List<Pair<String, String>> paths = new ArrayList<Pair<String, String>>();
        List<String> absoluteFileList = new ArrayList<String>();
        String localPath = null;
        for (Object obj :
                uris) {
            Uri uri = (Uri)obj;
            // A uri the counter rejects gets no destination and no processing, though it was
            // counted in the total given to the counter.
            if (counter != null && !counter.addUri(uri)) {
                continue;
            }
            localPath = taskManager.buildLocalPath(remotePath, uri);
            absoluteFileList.add(localPath);
            paths.add(new Pair<String, String> (uri.getPath(), localPath));
        }

        if (listener != null  ){
            // The listener hears the counter's message before any processing starts, on this
            // worker thread.
            listener.onLoadFile(new MessageTask(counter.getResultMessage()));
        }

        long currentTime = System.currentTimeMillis();
        // One lookup covers every destination, and the same map is handed to each processor
        // instead of querying per file.
        HashMap<String, LoadProgress> map =
                new FileSystemProviderHelper(AccountUtils.getInstance().getBduss())
                        .getUploadDbBeans(NetDiskApplication.appContext, absoluteFileList);

        int size = paths.size();
        boolean isBatchProcess = false;
        // Same batching as BatchLoadRunnable: with 100 pairs, the first commit comes after the
        // 52nd, a new transaction opens after a 50 ms sleep, and finally commits the remaining 48.
        if (size > 10){
            TaskDBHandler.getInstance().beginTransaction();
            isBatchProcess = true;
            taskManager.setPaused(true);
        }

        try {
            int count = 0;
            for (Object obj :
                    paths) {
                Pair<String, String> pair = (Pair<String, String>)obj;
                new PathLoadProcessFactory(pair.first, pair.second, map).create().process();
                if (count > 50 && isBatchProcess){
                    TaskDBHandler.getInstance().commitTransaction();
                    // 已提交, 重新开启事务前不再需要提交
                    isBatchProcess = false;
                    if (size > 10){
                        Thread.sleep(50);
                        TaskDBHandler.getInstance().beginTransaction();
                        isBatchProcess = true;
                        count = 0;
                    }else{
                        isBatchProcess = false;
                        count = 0;
                    }
                }
                count++;
                size --;
            }
        } catch (InterruptedException e) {
            Logger.warn("TaskManager", e.getMessage(), e);
        }
        finally {
            if (isBatchProcess){
                TaskDBHandler.getInstance().commitTransaction();
            }
            taskManager.setPaused(false);
            // 102 is the code stopTask sends for upload tasks.
            HandlerBroadcaster.broadcastMessage(102, -1, -1);
        }
        // currentTime is taken after the uri loop, so the logged cost covers the progress lookup
        // and processing only.
        Logger.verbose("TaskManager", "asyncProcessUploadFile  cost = "+(System.currentTimeMillis() - currentTime));
    }
}
