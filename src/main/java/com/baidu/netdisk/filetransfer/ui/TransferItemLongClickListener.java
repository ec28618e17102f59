/*
 * Starts edit mode on a long press of a child row: selects that child, switches the adapter and
 * title to edit mode, and shows the edit tools.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

class TransferItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final TransferListFragment fragment;

    TransferItemLongClickListener(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handled = false;
        Logger.d("TransferListFragment", "longclick");
        // Skipped when edit mode is already on or when the view lacks the group and child position
        // tags, and then returns false so the press is not consumed.
        if (!fragment.mUploadTaskAdapter.isEditMode()) {
            if (null != view.getTag(R.id.TAG_GROUPPOS)
                    && null != view.getTag(R.id.TAG_CHILDPOS)) {
                int groupPos = (Integer) view.getTag(R.id.TAG_GROUPPOS);
                int childPos = (Integer) view.getTag(R.id.TAG_CHILDPOS);

                fragment.mUploadTaskAdapter.selectChild(groupPos, childPos);
                fragment.mUploadTaskAdapter.setEditMode(true);

                // switch the title to edit mode
                fragment.mTitleManager.setMode(10002);
                fragment.showEditToolsBox();
                handled = true;
            }
        }
        return handled;
    }
}
