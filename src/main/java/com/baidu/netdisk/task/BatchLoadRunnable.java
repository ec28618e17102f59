/*
 * Runs on TaskManager's upload executor and turns a list of FileWrapper entries into load work.
 * Each non-null entry is matched by path to any existing download task, and LoadProcessFactory
 * builds a processor that gets the shared listener and runs at once. For lists of more than ten
 * entries, the DB writes are grouped into transactions and the manager is flagged paused until the
 * run ends.
 */
package com.baidu.netdisk.task;

import com.baidu.netdisk.db.TaskDBHandler;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.task.loadProcess.LoadProcessFactory;
import com.baidu.netdisk.task.loadProcess.LoadProcesser;
import com.baidu.netdisk.task.loadProcess.listener.OnProcessLoadFileListener;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;

import java.util.List;

class BatchLoadRunnable implements Runnable {
    final TaskManager taskManager;
    final List files;
    final OnProcessLoadFileListener listener;

    BatchLoadRunnable(TaskManager manager, List files, OnProcessLoadFileListener listener){
        this.taskManager = manager;
        this.files = files;
        this.listener = listener;
    }

    @Override
    public void run() {
        int size = files.size();
        boolean isBatchProcess = false;
        // Transactions are used only for more than ten files. With 60 files the first commit comes
        // after the 52nd file. size is then 9, so no new transaction opens, the other 8 files run
        // without one, and the finally block has nothing to commit.
        if (size > 10){
            TaskDBHandler.getInstance().beginTransaction();
            isBatchProcess = true;
            taskManager.setPaused(true);
        }

        try {
            int count = 0;
            for (Object obj : files) {
                FileWrapper file = (FileWrapper)obj;
                // A null entry is skipped but still counts toward count and size.
                if (file != null){
                    TransferTask task = taskManager.getTaskByPath(file.getFilePath());
                    LoadProcesser processer = new LoadProcessFactory(task, file).create();
                    processer.setListener(listener);
                    processer.process();
                }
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
            // Only Thread.sleep throws this. The loop stops, and the finally block still commits
            // any open transaction, clears paused and broadcasts 103, the code stopTask sends for
            // download tasks.
            Logger.warn("TaskManager", e.getMessage(), e);
        }
        finally {
            if (isBatchProcess){
                TaskDBHandler.getInstance().commitTransaction();
            }
            taskManager.setPaused(false);
            HandlerBroadcaster.broadcastMessage(103, -1, -1);
        }
    }
}
