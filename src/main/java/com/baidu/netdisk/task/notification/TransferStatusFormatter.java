/*
 * Builds the rate and percent strings for the transfer notification, keeping separate state for
 * each direction. getRateText records running tasks, sums their current rates and averages that
 * sum over recent samples. getPercentText combines tasks in NewState with the tasks recorded while
 * running. Both use the shared instance, whose caches last until notifyTaskDone calls clearCaches
 * for that direction.
 */
package com.baidu.netdisk.task.notification;

import android.content.Context;
import android.util.SparseIntArray;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl.CircularQueue;
import com.baidu.netdisk.task.NewState;
import com.baidu.netdisk.task.RunningState;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;

import java.text.MessageFormat;
import java.util.List;

public class TransferStatusFormatter {
    private static TransferStatusFormatter instance;

    /**
     * Running-task ids for each direction, with key equal to value. The rate arrays drop a task
     * once it stops running; the progress arrays keep it until clearCaches.
     */
    private SparseIntArray uploadRateTasks;

    private SparseIntArray uploadProgressTasks;

    private SparseIntArray downloadRateTasks;

    private SparseIntArray downloadProgressTasks;

    /**
     * Recent positive summed rates, averaged by averageRate.
     */
    private CircularQueue<Long> uploadSamples;

    private CircularQueue<Long> downloadSamples;

    private TransferStatusFormatter() {
        uploadRateTasks = new SparseIntArray();
        uploadProgressTasks = new SparseIntArray();
        downloadRateTasks = new SparseIntArray();
        downloadProgressTasks = new SparseIntArray();
        uploadSamples = new CircularQueue<Long>(10);
        downloadSamples = new CircularQueue<Long>(10);
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static TransferStatusFormatter getInstance() {
        if (instance == null) {
            instance = new TransferStatusFormatter();
        }
        return instance;
    }

    // type: 0 = upload, 1 = download
    String getRateText(int taskId, int type) {
        String text = null;
        switch (type) {
            case 0:
                text = buildRateText(taskId, type, uploadRateTasks, uploadProgressTasks);
                break;
            case 1:
                text = buildRateText(taskId, type, downloadRateTasks, downloadProgressTasks);
                break;
            default:
                break;
        }
        return text;
    }

    private String buildRateText(int taskId,
            int type,
            SparseIntArray rateTasks,
            SparseIntArray progressTasks) {
        final TransferTask task = TaskManager.getInstance().getTaskById(taskId);
        if (task == null) {
            return null;
        }

        // A task joins both arrays when it is first seen running. Once recorded, it leaves
        // rateTasks as soon as it is in any other state, but it stays in progressTasks so its size
        // still counts toward the percent.
        if (rateTasks.get(taskId) == 0) {
            if (task.getCurrentState() instanceof RunningState) {
                rateTasks.put(taskId, taskId);
                progressTasks.put(taskId, taskId);
            }
        } else if (!(task.getCurrentState() instanceof RunningState)) {
            rateTasks.delete(taskId);
        }

        long rate = 0;
        // Sums the rate field of every recorded task and drops ids whose task is gone; the index
        // steps back after a delete because later keys shift down.
        for (int index = 0; index < rateTasks.size(); index++) {
            final int id = rateTasks.keyAt(index);

            final TransferTask sub = TaskManager.getInstance().getTaskById(id);
            if (sub == null) {
                rateTasks.delete(id);
                index--;
            } else {
                rate += sub.rate;
            }
        }

        rate = averageRate(type, rate);
        final Context context = NetDiskApplication.getAppContext();
        return MessageFormat.format(context.getString(R.string.formatter_rate),
                NetDiskUtils.formatFileSize(rate));
    }

    /**
     * Only positive sums are sampled, so a pause leaves the average at its last value instead of
     * pulling it down. For example, samples 100, 200 and 300 give 600 / 3 = 200. An empty queue
     * gives 0.
     */
    private long averageRate(int type, long rate) {
        final CircularQueue<Long> queue;
        switch (type) {
            case 0:
                queue = uploadSamples;
                break;
            case 1:
                queue = downloadSamples;
                break;
            default:
                return 0L;
        }

        if (rate > 0) {
            queue.add(rate);
        }

        if (queue.size() == 0) {
            return 0L;
        }

        long total = 0;
        for (Long sample : queue) {
            total += sample;
        }
        return total / queue.size();
    }

    String getPercentText(int type) {
        String text = null;
        List<TransferTask> taskList = null;
        SparseIntArray progressTasks = null;
        switch (type) {
            case 0:
                taskList = TaskManager.getInstance().getUploadTasks();
                progressTasks = uploadProgressTasks;
                break;
            case 1:
                taskList = TaskManager.getInstance().getDownloadTasks();
                progressTasks = downloadProgressTasks;
                break;
            default:
                break;
        }
        if (taskList != null) {
            text = buildPercentText(taskList, progressTasks);
        }
        return text;
    }

    private String buildPercentText(List<TransferTask> taskList,
            SparseIntArray progressTasks) {
        long transferSize = 0;
        long totalSize = 0;
        // Tasks in NewState add fileSize to the total and createdTime to the transferred sum.
        for (TransferTask task : taskList) {
            if (task.getCurrentState() instanceof NewState) {
                totalSize += task.fileSize;
                transferSize += task.createdTime;
            }
        }

        // Recorded tasks are added whatever their state, and missing ids are deleted with the same
        // step back of the index.
        for (int index = 0; index < progressTasks.size(); index++) {
            final int id = progressTasks.keyAt(index);
            final TransferTask task = TaskManager.getInstance().getTaskById(id);
            if (task == null) {
                progressTasks.delete(id);
                index--;
            } else {
                totalSize += task.fileSize;
                transferSize += task.createdTime;
            }
        }

        final Context context = NetDiskApplication.getAppContext();
        final String pattern = context.getString(R.string.formatter_percent);
        // An empty total shows 0 instead of dividing by zero.
        if (totalSize == 0) {
            return MessageFormat.format(pattern, 0);
        }

        // Formatted to one decimal place: 50 of 200 gives 25.0.
        final double percent = transferSize * 100.0 / totalSize;
        return MessageFormat.format(pattern, String.format("%.1f", percent));
    }

    /**
     * Called by notifyTaskDone after each summary; any type other than 0 or 1 leaves everything
     * unchanged.
     */
    void clearCaches(int type) {
        if (type == 0) {
            uploadRateTasks.clear();
            uploadProgressTasks.clear();
            uploadSamples.clear();
        } else if (type == 1) {
            downloadRateTasks.clear();
            downloadProgressTasks.clear();
            downloadSamples.clear();
        }
    }
}
