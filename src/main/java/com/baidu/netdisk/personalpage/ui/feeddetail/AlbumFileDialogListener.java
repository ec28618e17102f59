/*
 * Dialog callback that, on confirm, opens fragment.mFile as a remote file using its dlink, size
 * and filename; cancel does nothing.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

/**
 * open dialog callback.
 *
 */
class AlbumFileDialogListener implements DialogCtrListener {

	AlbumFileDialogListener(final AlbumOperationListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm() {
		// fragment.mFile must be set beforehand; a null mFile throws NullPointerException here.
		OpenFileHelper.getInstance().openRemoteFile(fragment.getActivity(), fragment.mFile.dlink, fragment.mFile.size, fragment.mFile.filename);
	}

	@Override
	public void onCancel() {
		
	}

    final AlbumOperationListFragment fragment;

}
