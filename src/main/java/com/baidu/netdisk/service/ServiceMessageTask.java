/*
 * Handles one service message per task on a worker thread and tracks unfinished tasks in a static
 * counter shared by every instance. Intents passed to enqueueIntent are held until that counter
 * returns to zero. They are then restarted through the service in insertion order.
 */
package com.baidu.netdisk.service;

import android.content.Intent;
import android.os.Message;

import com.baidu.netdisk.io.ParallelAsyncTask;
import com.baidu.netdisk.util.Logger;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 对文件的list处理任务.
 */
class ServiceMessageTask extends ParallelAsyncTask<Message, Void, Void> {

    private FileSystemService service;

    /**
     * Counts tasks that have been constructed but not yet finished: the constructor increments it
     * and handleResult decrements it.
     */
    private static int runningTasks = 0;

    /**
     * A LinkedHashSet, so a duplicate add is ignored and replay follows first-insertion order.
     */
    private static final LinkedHashSet<Intent> pendingIntents = new LinkedHashSet<Intent>();

    ServiceMessageTask(FileSystemService service) {
        runningTasks++;
        this.service = service;
    }

    @Override
    protected Void doInBackground(Message... msgArray) {
        return processMessage(msgArray);
    }

    protected Void processMessage(Message... msgArray) {
        // Only the first message is handled; any further arguments are ignored.
        service.handleMessage(msgArray[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
        runningTasks--;
        if (allTasksDone() && !pendingIntents.isEmpty()) {
            for (Iterator<Intent> i = pendingIntents.iterator(); i.hasNext(); ) {
                Intent intent = i.next();
                // The entry is removed through the iterator before startService runs, which keeps
                // the iteration valid and empties the queue as it replays.
                i.remove();
                service.startService(intent);
                Logger.debug("FileSystemService", "执行完所有list任务,执行回调:" + intent);
            }
        }
    }

    static boolean allTasksDone() {
        return runningTasks == 0;
    }

    static void enqueueIntent(Intent intent) {
        pendingIntents.add(intent);
        Logger.debug("FileSystemService", "加入回调任务:" + intent + ", 共" + pendingIntents.size() + "个回调任务");
    }
}
