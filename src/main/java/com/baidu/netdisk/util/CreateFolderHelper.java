/*
 * Drives the create-folder and rename dialogs, which are built on one EditLoadingDialog, and
 * forwards the file service's answers to the caller. showCreateFolderDialog and showRenameDialog
 * size the edit box from the parent path's UTF-8 byte length. They then attach confirm, cancel and
 * text-watcher listeners that read and write this helper's package-private fields. The confirm
 * listeners send the request through FileSystemServiceHelper with createFolderReceiver or
 * renameReceiver. Those receivers close the loading dialog, log statistics and pass the result on
 * to resultReceiver.
 */
package com.baidu.netdisk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Selection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.netdisk.account.AccountErrorCode;
import com.baidu.netdisk.io.NetdiskErrorCode;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.EditLoadingDialog;
import com.baidu.netdisk.ui.widget.LengthLimitedEditText;
import com.baidu.xcloud.netdisk.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class CreateFolderHelper implements AccountErrorCode, NetdiskErrorCode {
    /**
     * Every dialog, toast and receiver here needs this; when it is null, showCreateFolderDialog
     * returns early and both receivers drop their results.
     */
    Context context = null;
    /**
     * The caller's receiver; when it is null, failures are shown in an error dialog here instead
     * of being forwarded.
     */
    ResultReceiver resultReceiver = null;
    /**
     * Built lazily by the show methods and set back to null when dismissed, so the next show
     * builds a fresh dialog.
     */
    EditLoadingDialog loadingDialog = null;
    String parentPath = null;
    String folderName = null;
    private AlertDialog errorDialog = null;

    private int sourceType = -1; // 这个字段是由新建文件夹来源决定的，以便于打点

    static final String TAG = "CreateFolderHelper";

    // folder name pattern
    private Pattern validNamePattern = Pattern.compile("[^|:<>\\*\\?/\\\\]+");
    /**
     * Set only in showCreateFolderDialog; this value plus the name's byte length must stay within
     * 1024.
     */
    int pathByteLength = 0; //parentPath 字节长度

    public CreateFolderHelper(Context context,
                              ResultReceiver resultReceiver,
                              String parentPath,
                              String folderName,
                              int sourceType) {
        this.context = context;
        this.resultReceiver = resultReceiver;
        this.parentPath = parentPath;
        this.folderName = folderName;
        this.sourceType = sourceType;  // 由新建文件夹的来源决定的
    }

    // 新建文件夹的点击数据打点
    final void reportCreateFolderSuccess() {
        NetdiskStatisticsLog.increaseCount("total_create_folder_success"); // 新建文件夹总的成功数
        // The total is counted on every success; sourceType 0, 1 or 2 also adds a per-source
        // counter, and any other value adds none.
        switch (sourceType) {
            case 0:
                NetdiskStatisticsLog.increaseCount("upload_create_folder_success");
                break;
            case 1:
                NetdiskStatisticsLog.increaseCount("move_create_folder_success");
                break;
            case 2:
                NetdiskStatisticsLog.increaseCount("menu_create_folder_success");
                break;
            default:
                break;
        }
    }

    // receives the result of creating a folder
    final ResultReceiver createFolderReceiver = new ResultReceiver(new Handler()) {

        /**
         * The service answers 1 with the new folder's path under EXTRA_RESULT, 2 on failure and 3
         * while the parent folder is busy. The answer is passed on to the caller's receiver; with
         * none, a failure is shown here.
         */
        @Override
        protected void onReceiveResult(int errorCode, Bundle resultData) {
            // A null context ends here: the loading dialog stays up and the caller's receiver is
            // not told.
            if (context == null)
                return;
            dismissLoadingDialog();
            if (errorCode == 1) {
                reportCreateFolderSuccess();
            } else if (resultReceiver == null) {
                // Every code but 1, the busy code 3 included, shows the generic failure dialog
                // when there is no caller receiver.
                showErrorDialog(context.getResources().getText(R.string.new_folder_failed).toString(), R.string.new_folder);
            }
            if (resultReceiver != null) {
                resultReceiver.send(errorCode, resultData);
            }
        }
    };

    // 显示新建文件夹对话框
    public void showCreateFolderDialog() {
        if (context == null) {
            Logger.logError(TAG, "Create folder failed,context is null");
            return;
        }
        NetdiskStatisticsLog.increaseCount("filecreate_folder"); // 新建文件夹点击的总数
        if (loadingDialog == null) {
            loadingDialog = EditLoadingDialog.build(context);
        }
        // The dialog is shown before its limits and listeners are set; when the path is too long
        // it is dismissed again right away.
        loadingDialog.show();
        loadingDialog.setLoadingText(R.string.new_folder_doing);
        LengthLimitedEditText editText = loadingDialog.getEditText();
        // 将光标移到末尾
        editText.setSelection(editText.getText().length());

        Button rightButton = loadingDialog.getRightBtn();
        String srcStr = this.parentPath;
        if (!srcStr.endsWith("/")) {
            srcStr += "/";
        }

        try {
            // This is the UTF-8 byte length of the parent path, e.g. "/我的" is 1 + 2×3 = 7 bytes;
            // if an encoding exception occurs, the field keeps its previous value.
            pathByteLength = this.parentPath.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            Logger.logException(TAG, "", e);
        }
        // 路径总长度上限1024字节，名称上限255字节
        int maxLen = 1024 - pathByteLength;
        // maxLen is the byte room left for the name: a 1000-byte path leaves 24, and a 100-byte
        // path leaves 924, which is capped at 255 below. A path of 1024 bytes or more leaves
        // nothing, so only a toast is shown and no listener is attached.
        if (maxLen <= 0) {
            loadingDialog.dismiss();
            Toast.makeText(context, R.string.create_folder_path_over_length, Toast.LENGTH_SHORT).show();
        } else {
            if (maxLen <= 255) {
                editText.setMaxByteLength(maxLen);
            } else {
                editText.setMaxByteLength(255);
            }
            loadingDialog.setRightBtnOnClickListener(new CreateFolderConfirmListener(this, editText));
            loadingDialog.setLeftBtnOnClickListener(new CreateFolderCancelListener(this));
            // set one edit text watcher to handle bytes part
            editText.setEditTextWatcher(new CreateFolderTextWatcher(this, rightButton));
        }
    }

    // hide soft keyboard
    final void hideKeyboard(EditText editText) {
        // 取消软件盘，如果显示的话
        InputMethodManager inputMethodManager =
                (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // receives the result of renaming a folder or file
    final ResultReceiver renameReceiver = new ResultReceiver(new Handler()) {

        /**
         * The service answers 1 when renamed, 2 on failure and 3 while the folder is busy; the
         * answer is passed on to the caller's receiver, or with none a failure is shown here.
         */
        @Override
        protected void onReceiveResult(int errorCode, Bundle resultData) {
            if (context == null)
                return;
            dismissLoadingDialog();
            if (resultReceiver != null) {
                resultReceiver.send(errorCode, resultData);
            } else if (errorCode != 1) {
                showErrorDialog(context.getResources().getText(R.string.rename_failed).toString(), R.string.rename_failed_title);
            }
        }
    };

    // 重命名
    public void showRenameDialog(final String folderCommentName) {
        if (loadingDialog == null) {
            loadingDialog = EditLoadingDialog.build(context);
        }
        loadingDialog.setTitle(R.string.rename_title);
        loadingDialog.hideIcon();
        loadingDialog.setRightBtnText(R.string.ok);
        final Button rightButton = loadingDialog.getRightBtn();
        // The button stays disabled until RenameTextWatcher reports a non-empty name within the
        // limits.
        rightButton.setEnabled(false);

        // Whatever text FileHelper.getExtension returns is removed wherever it occurs in
        // folderName. RenameConfirmListener appends it back, so the user edits only the base name.
        String extName = FileHelper.getExtension(folderName);
        final String defaultFolderName = folderName.replace(extName, "");
        final LengthLimitedEditText editText = loadingDialog.getEditText();
        loadingDialog.show();
        loadingDialog.setLoadingText(R.string.rename_submiting);
        loadingDialog.setRightBtnOnClickListener(new RenameConfirmListener(this, editText, folderCommentName));
        loadingDialog.setLeftBtnOnClickListener(new RenameCancelListener(this));

        // pathByteLength is filled only by showCreateFolderDialog; on a helper that never ran it,
        // the value is 0 and the limit becomes 255 bytes.
        int maxLen = 1024 - pathByteLength;
        if (maxLen <= 0) {
            loadingDialog.dismiss();
            Toast.makeText(context, R.string.create_folder_path_over_length, Toast.LENGTH_SHORT).show();
        } else {
            if (maxLen <= 255) {
                editText.setMaxByteLength(maxLen);
            } else {
                editText.setMaxByteLength(255);
            }

            editText.setHint(null);
            editText.setText(defaultFolderName);
            editText.setEditTextWatcher(new RenameTextWatcher(this, rightButton));
            editText.requestFocus();
            Selection.selectAll(editText.getText());
        }
    }

    // check name validation
    final boolean isValidName(String name) {
        // A leading dot is refused first; then the name must be one or more characters with none
        // of | : < > * ? / \. So ".cache", "a/b" and "" all fail, while "新建 1" passes.
        if (name != null && name.startsWith(".")) {
            return false;
        }
        return validNamePattern.matcher(name).matches();
    }

    // error dialog
    final void showErrorDialog(String message, int title) {
        // The dialog is built once with the first title and message; later calls reuse it and
        // update both, but a message that arrives while it is showing is dropped.
        if (errorDialog == null) {
            errorDialog = (
                    new AlertDialog.Builder(context))
                    .setTitle(context.getResources().getText(title))
                    .setMessage(message)
                    .setPositiveButton(context.getResources().getText(R.string.ok),
                            new CreateFolderDismissListener(this))
                    .setOnKeyListener(new DialogBackKeyListener(this))
                    .create();
        }
        if (!errorDialog.isShowing()) {
            errorDialog.setTitle(context.getResources().getText(title));
            errorDialog.setMessage(message);
            errorDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Only a showing dialog is cleared; a dialog that was built but is already hidden stays
        // referenced and is reused by the next show.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
