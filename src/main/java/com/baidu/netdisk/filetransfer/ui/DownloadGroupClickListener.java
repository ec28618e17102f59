/*
 * Group click listener for the transfer list that consumes every tap on a group header, so groups
 * stay as the list's own code expanded or collapsed them.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 任务传输group点击监听器.
 *
 */
class DownloadGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final TransferListFragment fragment;

    DownloadGroupClickListener(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups never expand or collapse on tap.
        return true;
    }

}
