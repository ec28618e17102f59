/*
 * Runs one document scan over usable external and internal storage. Each root's top-level document
 * files are recorded directly in the helper singleton, and each top-level directory becomes a
 * DirectoryScanTask. runScan submits the tasks to a shared pool and blocks until runningCount
 * falls to zero. That count is raised per submission and lowered by each task under runningLock.
 * The helper's list is cleared first, so it ends up holding this scan's results.
 */
package com.baidu.netdisk.provider.localfile;

import android.content.Context;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.storage.DeviceStorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class LocalFileScanner {
    /**
     * Holds at most 100 waiting tasks. Past 30 threads, the pool grows toward 50 only once this
     * queue is full, and any submission beyond that throws RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(100);
    private static final ThreadFactory threadFactory = new ScanThreadFactory();
    /**
     * Static, so it is shared by every LocalFileScanner. Idle threads above the 30 core threads
     * end after 30 seconds.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(30, 50, 30L,
            TimeUnit.SECONDS, taskQueue, threadFactory);

    int runningCount = 0;
    /**
     * Distinct Integer objects used only as monitors. runningLock guards runningCount and carries
     * the completion notify.
     */
    Integer runningLock = new Integer(0);
    Integer helperLock = new Integer(0);
    private ArrayList<DirectoryScanTask> runningTasks = new ArrayList<DirectoryScanTask>(); private DeviceStorageManager storageInfo = DeviceStorageManager.getInstance();

    LocalFileScanner(Context context) {

    }

    void runScan() {
        LocalFileScannerHelper.getInstance().clearPaths();

        if (storageInfo.hasExternalStorage() && storageInfo.isExternalStorageUsable()) {
            queueFiles(storageInfo.getExternalStorageDir().listFiles());
        }

        if (storageInfo.hasInternalStorage() && storageInfo.isInternalStorageUsable()) {
            queueFiles(storageInfo.getInternalStorageDir().listFiles());
        }

        int size = runningTasks.size();
        Logger.debug("LocalFileScanner", "runningRunnables.size() " + size + " begin ");

        for (int i = 0; i < size; i++) {
            try {
                synchronized (runningLock) {
                    runningCount++;
                }
                // The count is raised before execute, so a task that finishes at once cannot
                // decrement it before it was counted.
                executor.execute(runningTasks.get(i));
            } catch (RejectedExecutionException e) {
                // a rejected task never runs, so it must not be waited for
                synchronized (runningLock) {
                    runningCount--;
                }
                Logger.error("LocalFileScanner", e.getMessage(), e);
                try {
                    // The rejected task is dropped, not retried. The pause gives the pool time to
                    // drain before the next submission.
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    Logger.error("LocalFileScanner", e1.getMessage(), e1);
                }
            }
        }

        // wait until every directory task has finished
        while (runningCount > 0) {
            try {
                synchronized (runningLock) {
                    // Waits at most 300000 ms, which is five minutes, per round and then rechecks
                    // the count.
                    runningLock.wait(300000);
                }
            } catch (InterruptedException e) {
                Logger.error("LocalFileScanner", e.getMessage(), e);
            }
        }
    }

    private void queueFiles(File[] files) {
        if (files != null) {
            for (File file : files) {
                // The name check ignores case, so "Android" and "ANDROID" are skipped too. A null
                // array yields no tasks.
                if (file.isHidden() || file.getName().toLowerCase().equals("android")) {
                    continue;
                }

                if (file.isDirectory()) {
                    DirectoryScanTask task = new DirectoryScanTask(this, file.getPath());
                    runningTasks.add(task);
                } else {
                    if (FileTypeHelper.isDocument(file.getPath())) {
                        LocalFileScannerHelper.getInstance().addPath(file.getPath());
                    }
                }
            }
        }
    }
}
