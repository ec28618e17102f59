/*
 * Enables or disables the create-folder confirm button as the name's length changes, and shows an
 * error for a name over 255 or a full path over 1024.
 */
package com.baidu.netdisk.util;

import android.widget.Button;

import com.baidu.netdisk.ui.widget.LengthLimitedEditText.EditTextWatcher;
import com.baidu.xcloud.netdisk.R;

class CreateFolderTextWatcher implements EditTextWatcher  {

	final CreateFolderHelper helper;
	final Button rightButton;
	
	CreateFolderTextWatcher(CreateFolderHelper helper, Button rightButton) {
		this.helper = helper;
		this.rightButton = rightButton;
	}
	
	@Override
	public void onTextLengthChanged(int length) {
		if (length <= 255) {
			// E.g. a 900-byte path with a name of length 130 gives 1030, so the button turns off.
			// An empty name keeps it on, because the confirm listener then uses the default name.
			int pathLength = helper.pathByteLength + length;
			if (pathLength > 1024) {
				rightButton.setEnabled(false);
				helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_path_over_length).toString(), R.string.create_folder);
			} else {
				// 长度符合条件就将按钮从disable改为enable 
				rightButton.setEnabled(true);
			}
		} else {
			rightButton.setEnabled(false);
			helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_over_length).toString(), R.string.create_folder);
		}
	}
	
	@Override
	public void onTextOverflow() {
		helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_over_length).toString(), R.string.create_folder);
	}

}
