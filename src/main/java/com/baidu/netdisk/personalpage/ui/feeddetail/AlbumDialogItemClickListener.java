/*
 * Handles a choice in the album file menu. It dismisses the dialog, reloads the file at the
 * fragment's stored group and child positions into the shared fragment.mFile, and maps menu
 * positions 0, 1 and 2 to open, save and download. AlbumFileDialogListener later reads that same
 * mFile.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.personalpage.network.model.AlbumOperationFile;

/**
 * album file item click listener 
 *
 */
class AlbumDialogItemClickListener implements AdapterView.OnItemClickListener {

    AlbumDialogItemClickListener(final AlbumOperationListFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismissed before the lookup, so the dialog closes even when no file is found or the
		// position is not handled.
		fragment.mDialog.dismiss();
		fragment.mFile = (AlbumOperationFile) fragment.mAdapter.getChild(fragment.mGroupPosition, fragment.mChildPosition);
		if (fragment.mFile != null) {
			switch (position) {
			case 0:
				fragment.openAlbumFile(fragment.mFile);
				break;
			case 1:
				fragment.saveAlbumFile(fragment.mFile);
				break;
			case 2:
                fragment.downloadAlbumFile(fragment.mFile);
				break;
			default:
				break;
			}
		}
	}
	
    final AlbumOperationListFragment fragment;
}
