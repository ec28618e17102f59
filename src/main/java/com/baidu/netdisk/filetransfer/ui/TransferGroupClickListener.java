package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Consumes every group click by returning true, so the expandable list never toggles a group on
 * tap.
 */
class TransferGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final TransferListFragment fragment;

    TransferGroupClickListener(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
