/*
 * Confirm-button handler for the create-folder dialog. It reads the typed name and falls back to
 * the default name when the box is empty. It then validates the name with the helper, builds the
 * full path and, when the network is up, asks FileSystemServiceHelper to create the folder. The
 * answer reaches helper.createFolderReceiver. A rejected name leaves the dialog open and shows an
 * error dialog.
 */
package com.baidu.netdisk.util;

import android.view.View;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.widget.LengthLimitedEditText;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.xcloud.netdisk.R;

import java.io.UnsupportedEncodingException;

class CreateFolderConfirmListener implements View.OnClickListener {

    final CreateFolderHelper helper;
    final LengthLimitedEditText editText;

    CreateFolderConfirmListener(CreateFolderHelper helper, LengthLimitedEditText editText) {
        this.helper = helper;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {

        // The name is stored on the shared helper before validation, so the helper holds it even
        // when it is rejected.
        helper.folderName = editText.getText().toString();

        if (helper.folderName.equalsIgnoreCase("")) {
            //为空的话默认使用“新建文件夹”作为名字
            helper.folderName = helper.context.getResources().getString(R.string.new_folder);
            int nameLenth = 0;
            try {
                nameLenth = helper.folderName.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException e) {
                Logger.logException(CreateFolderHelper.TAG, "", e);
            }
            // Only the default name needs this check, because typed text is already capped by the
            // byte limit set in showCreateFolderDialog.
            if (nameLenth + helper.pathByteLength > 1024) {
                helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_path_over_length).toString(), R.string.create_folder);
                return;
            }
        }

        // Trimming comes after the default substitution, so a name made only of spaces becomes
        // empty and fails isValidName.
        helper.folderName = helper.folderName.trim();
        //如果不合法的话，弹出提示，对话框不关闭
        if (!helper.isValidName(helper.folderName)) {
            helper.showErrorDialog(helper.context.getResources().getText(R.string.create_folder_not_valid).toString(), R.string.create_folder);
        } else {
            String srcStr = helper.parentPath;
            // The untouched parent path is kept and passed as the last argument of
            // createDirectory.
            String temp = helper.parentPath;
            Logger.log(CreateFolderHelper.TAG, "directory=" + temp);

            // Joins with exactly one slash: "/docs" gives "/docs/新建", and "/" gives "/新建".
            if (!srcStr.endsWith("/")) {
                srcStr += "/";
            }

            srcStr += helper.folderName;
            helper.hideKeyboard(editText);
            NetWorkConnectionChecker checker = new NetWorkConnectionChecker(helper.context);
            if (checker.checkNetworkAndPrompt()) {
                // The dialog switches to its loading view and stays open until
                // createFolderReceiver dismisses it.
                helper.loadingDialog.switch2LoadingMode();
                FileSystemServiceHelper.createDirectory(helper.context, helper.createFolderReceiver, srcStr, false, temp);
            }
        }
    }
}
