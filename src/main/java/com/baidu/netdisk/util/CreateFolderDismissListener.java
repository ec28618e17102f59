/*
 * OK-button handler of the error dialog built in CreateFolderHelper.showErrorDialog; it just
 * dismisses that dialog and leaves the create or rename dialog as it was.
 */
package com.baidu.netdisk.util;

import android.content.DialogInterface;

//对话框中的OK按钮监听器
class CreateFolderDismissListener implements DialogInterface.OnClickListener  {

	final CreateFolderHelper helper;
	
	CreateFolderDismissListener(CreateFolderHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
