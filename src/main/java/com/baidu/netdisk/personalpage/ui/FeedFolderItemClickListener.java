/*
 * Handles a choice in the file action dialog of FeedFolderListActivity. The dialog is dismissed
 * first, then position 0 opens, 1 saves and 2 downloads the file held in mItemFile.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;
import android.widget.AdapterView;

class FeedFolderItemClickListener implements AdapterView.OnItemClickListener {
    final FeedFolderListActivity activity;

    FeedFolderItemClickListener(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.mDialog.dismiss();
        // If mItemFile is null, the click only closes the dialog.
        if (activity.mItemFile != null) {
            switch (position) {
                case 0:
                    activity.openAlbumFile(activity.mItemFile,activity.mItemFilePosition);
                    break;
                case 1:
                    activity.saveAlbumFile(activity.mItemFile);
                    break;
                case 2:
                    activity.downloadAlbumFile(activity.mItemFile);
                    break;
                // Any other position also only closes the dialog.
                default:
                    break;
            }
        }
    }
}
