/*
 * Asks for confirmation before removing an offline task row, then passes the row's task id and
 * status to DeleteDialogListener.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;

import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

class DeleteClickListener implements View.OnClickListener {
    final OfflineResourceAdapter owner;
    /**
     * OfflineResourceAdapter fills this with the row's status value; DeleteDialogListener compares
     * it with DOWNLOADING to choose between cancel and delete.
     */
    final int position;

    DeleteClickListener(OfflineResourceAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // The task id is the tag that OfflineResourceAdapter.bindView set on this button.
        final String taskID = (String) view.getTag();
        Logger.d("OfflineListFragment", "mDelBtn onClick taskId = " + taskID);

        CommonDialogHelper helper = new CommonDialogHelper();

        helper.showResDialog(owner.fragment.getActivity(),
                R.string.videoplayer_unsave_action_title,
                R.string.cancel_saving_resource,
                R.string.yes,
                R.string.no);
        helper.setListener(new DeleteDialogListener(this, taskID));
    }
}
