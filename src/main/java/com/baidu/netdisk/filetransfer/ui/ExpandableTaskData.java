/*
 * Holds transfer tasks split by group and by state; it is the result
 * ExpandableTaskAdapter.buildData returns and ExpandableTaskLoader delivers. The constructor
 * leaves every list null, so initLists must run before the grouped and state lists are used.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.util.SparseArray;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ExpandableTaskData {
    List<TransferTask> allTasks;

    SparseArray<List<TransferTask>> groupedTasks;

    /**
     * 等待中的任务TaskId
     */
    List<Integer> pendingIds;

    List<TransferTask> downloadingTasks;

    List<TransferTask> finishedTasks;

    List<TransferTask> failedTasks;

    int firstPendingItemId = -100;

    /**
     * empty constructor
     */
    protected ExpandableTaskData() {
    }

    void initLists() {
        groupedTasks = new SparseArray<List<TransferTask>>();

        //等待中的任务TaskId
        pendingIds = new ArrayList<Integer>();

        downloadingTasks = new ArrayList<TransferTask>();

        finishedTasks = new ArrayList<TransferTask>();

        failedTasks = new ArrayList<TransferTask>();
    }

    /**
     * allTasks is created by neither the constructor nor initLists, so it must be assigned before
     * this call or size() throws.
     */
    void logState() {
        Logger.d("ExpandableTaskAdapter", "firstPendingItemId = " + firstPendingItemId +
                " mAllTasks " + allTasks.size());
    }
}
