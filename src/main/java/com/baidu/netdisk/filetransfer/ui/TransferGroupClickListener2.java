package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 任务传输group点击监听器.
 *
 */
class TransferGroupClickListener2 implements ExpandableListView.OnGroupClickListener {

    final TransferListFragment fragment;

    TransferGroupClickListener2(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the click, so groups never expand or collapse on tap.
        return true;
    }

}
