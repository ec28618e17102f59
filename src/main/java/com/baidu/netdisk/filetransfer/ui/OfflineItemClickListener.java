/*
 * Opens an offline task's file when its list row is tapped, reading the task fields from the
 * adapter's cursor; rows whose status is not DOWNLOAD_COMPLETE are ignored.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.util.Logger;

class OfflineItemClickListener implements AdapterView.OnItemClickListener {
    final OfflineListFragment fragment;

    OfflineItemClickListener(final OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            final long id) {

        // For a CursorAdapter, getItem returns its cursor moved to this position, so the column
        // reads below come from the tapped row.
        Cursor c = (Cursor) parent.getAdapter().getItem(position);

        int status = c.getInt(c.getColumnIndex("status"));
        if (OfflineResourceEnum.DOWNLOAD_COMPLETE.getValue() == status) {
            String serverUrl = c.getString(c.getColumnIndex("server_url"));
            String taskid = c.getString(c.getColumnIndex("task_id"));
            String fsid = c.getString(c.getColumnIndex("fsid"));
            int taskType = c.getInt(c.getColumnIndex("task_type"));
            Logger.d("OfflineListFragment", "serverpath=" + serverUrl + " tasktype=" + taskType);
            fragment.mPresenter.openFile(taskid, serverUrl, fsid, taskType);
        }
    }
}
