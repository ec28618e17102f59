/*
 * Enables the rename confirm button only while the name's reported length is between 1 and 255 and
 * the parent path plus the name stays within 1024. It shows an error dialog when either limit is
 * passed.
 */
package com.baidu.netdisk.util;

import android.widget.Button;

import com.baidu.netdisk.ui.widget.LengthLimitedEditText.EditTextWatcher;
import com.baidu.xcloud.netdisk.R;

class RenameTextWatcher implements EditTextWatcher  {

	final CreateFolderHelper helper;
	final Button confirmButton;
	
	RenameTextWatcher(CreateFolderHelper helper, Button confirmButton) {
		this.helper = helper;
		this.confirmButton = confirmButton;
	}
	
	@Override
	public void onTextLengthChanged(int length) {
		if (length <= 255) {
			int pathLength = helper.pathByteLength + length;
			if (pathLength > 1024) {
				confirmButton.setEnabled(false);
				helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_path_over_length).toString(), R.string.rename_failed_title);
			} else {
				// Either check turns the button off for an empty name; the create-folder watcher
				// differs here, allowing an empty name and letting the default name fill in.
				if (pathLength == 0) {
					confirmButton.setEnabled(false);
				} else {
					if (length == 0) {
						confirmButton.setEnabled(false);
					} else {
						confirmButton.setEnabled(true);
					}
				}
			}
		} else {
			confirmButton.setEnabled(false);
			helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_over_length).toString(), R.string.rename_failed_title);
		}
	}
	
	@Override
	public void onTextOverflow() {
		helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_over_length).toString(), R.string.rename_failed_title);
	}

}
