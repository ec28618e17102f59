/*
 * Routes a click on a task control to ExpandableTaskAdapter.handleAction, passing the view's
 * second tag as the action.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;

import com.baidu.netdisk.task.TransferTask;
import com.baidu.xcloud.netdisk.R;

class TaskClickListener implements View.OnClickListener {
    final ExpandableTaskAdapter adapter;

    final TransferTask task;

    TaskClickListener(final ExpandableTaskAdapter adapter, final TransferTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(final View view) {

        int id = (Integer)view.getTag(R.id.tag_first);
        // The first tag must match this listener's task id, so a recycled view still holding a
        // listener for another task does nothing.
        if (id == task.taskId) {
            adapter.handleAction((Integer)(view.getTag(R.id.tag_second)), task);
        }
    }
}
