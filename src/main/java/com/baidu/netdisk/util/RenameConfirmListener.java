/*
 * Confirm-button handler for the rename dialog. It trims and validates the typed base name and
 * re-attaches the extension of the current name. When the network is up, it asks
 * FileSystemServiceHelper to rename originalName under parentPath, and the answer goes to
 * helper.renameReceiver. A rejected name leaves the dialog open with an error dialog.
 */
package com.baidu.netdisk.util;

import android.view.View;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.widget.LengthLimitedEditText;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.xcloud.netdisk.R;

import java.io.UnsupportedEncodingException;

class RenameConfirmListener implements View.OnClickListener  {

	final CreateFolderHelper helper;
	final LengthLimitedEditText editText;
	final String originalName;
	
	RenameConfirmListener(CreateFolderHelper helper, LengthLimitedEditText editText, String originalName) {
		this.helper = helper;
		this.editText = editText;
		this.originalName = originalName;
	}
	
	@Override
	public void onClick(View v) {
		String temp = editText.getText().toString();
		// Empty text adds 0 bytes, so this check trips only when the parent path alone passes
		// 1024; otherwise the empty name is refused by isValidName below.
		if (temp.equalsIgnoreCase("")) {
			int nameLenth = 0;
			try {
				nameLenth = temp.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				Logger.logException(CreateFolderHelper.TAG, "", e);
			}
			if (nameLenth + helper.pathByteLength > 1024) {
				helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_path_over_length).toString(), R.string.rename_failed_title);
				return;
			}
		}

		temp = temp.trim();
		if (!helper.isValidName(temp)) {
			helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_not_valid).toString(), R.string.rename_failed_title);
		} else {

			NetWorkConnectionChecker checker = new NetWorkConnectionChecker(helper.context);
			if (checker.checkNetworkAndPrompt()) {
				helper.loadingDialog.switch2LoadingMode();
				String extName = FileHelper.getExtension(helper.folderName);
				// E.g. typed " notes " is trimmed to "notes" and joined with the extension
				// FileHelper returns for the current name.
				final String newName = temp + extName;
				FileSystemServiceHelper
						.renameFile( helper.context
									.getApplicationContext(),
									helper.renameReceiver, 
									helper.parentPath,
									newName,
									originalName);
					
			}
		}
	}
}
