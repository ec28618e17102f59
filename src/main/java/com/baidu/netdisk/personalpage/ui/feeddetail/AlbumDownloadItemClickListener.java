/*
 * Follows the same flow as AlbumDialogItemClickListener for a two-entry menu. The dialog is
 * dismissed, fragment.mFile is reloaded from the adapter at the stored group and child positions,
 * and position 0 opens the file while 1 downloads it.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.personalpage.network.model.AlbumOperationFile;

/**
 * download item click callback for album operation.
 *
 */
class AlbumDownloadItemClickListener implements AdapterView.OnItemClickListener {

	AlbumDownloadItemClickListener(final AlbumOperationListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.mDialog.dismiss();
		fragment.mFile = (AlbumOperationFile) fragment.mAdapter.getChild(fragment.mGroupPosition, fragment.mChildPosition);
		// A null child leaves the dialog closed with nothing started.
		if (fragment.mFile != null) {
			switch (position) {
			case 0:
				fragment.openAlbumFile(fragment.mFile);
				break;
			case 1:
				fragment.downloadAlbumFile(fragment.mFile);
				break;
			default:
				break;
			}
		}
	}
	
	final AlbumOperationListFragment fragment;

}
