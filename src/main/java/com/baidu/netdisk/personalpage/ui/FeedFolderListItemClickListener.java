/*
 * Handles a tap on a row of the folder list's action dialog. The dialog is closed first. Row 0
 * then opens the file stored in the activity's mItemFile, and row 1 downloads it.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;
import android.widget.AdapterView;

class FeedFolderListItemClickListener implements AdapterView.OnItemClickListener {

    final FeedFolderListActivity activity;

    FeedFolderListItemClickListener(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.mDialog.dismiss();
        // With no stored file, the tap only closes the dialog. Positions other than 0 and 1 do
        // nothing.
        if (activity.mItemFile != null) {
            switch (position) {
                case 0:
                    activity.openAlbumFile(activity.mItemFile, activity.mItemFilePosition);
                    break;
                case 1:
                    activity.downloadAlbumFile(activity.mItemFile);
                    break;
            }
        }
    }
}
