/*
 * Starts multi-select on a long press: the row's group and child positions, read from view tags,
 * become the first selection, the adapter enters edit mode, and the fragment sets title mode 10002
 * and shows the edit toolbox.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 * 下载item长按监听器
 *
 */
class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final TransferListFragment fragment;

    DownloadItemLongClickListener(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
        Logger.d("TransferListFragment", "longclick");
        // Already in edit mode the press is not consumed and nothing changes.
        if (fragment.mDownloadTaskAdapter.isEditMode()) {
            return false;
        }
        boolean result = false;
        // Rows lacking either tag return false.
        if (view.getTag(R.id.TAG_GROUPPOS) != null && view.getTag(R.id.TAG_CHILDPOS) != null) {
            final int groupPosition = (Integer) view.getTag(R.id.TAG_GROUPPOS);
            final int childPosition = (Integer) view.getTag(R.id.TAG_CHILDPOS);
            fragment.mDownloadTaskAdapter.selectChild(groupPosition, childPosition);
            fragment.mDownloadTaskAdapter.setEditMode(true);
            fragment.mTitleManager.setMode(10002);
            fragment.showEditToolsBox();
            result = true;
        }
        return result;
    }
}
