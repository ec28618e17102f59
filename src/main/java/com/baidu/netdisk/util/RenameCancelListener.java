/*
 * Cancel button of the rename dialog; like the create-folder cancel, it closes
 * helper.loadingDialog and clears it for the next show.
 */
package com.baidu.netdisk.util;

import android.view.View;

class RenameCancelListener implements View.OnClickListener  {

	final CreateFolderHelper helper;
	
	RenameCancelListener(CreateFolderHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onClick(View v) {
		if (helper.loadingDialog != null) {
			helper.loadingDialog.dismiss();
			helper.loadingDialog = null;
		}
	}
}
