/*
 * Turns the reply to a BT info lookup into either a BTFileListActivity launch or an error message
 * inside OpenFileDialog's opening dialog. Success passes the file name, remote path, torrent file
 * list, sha1 and the EXTRA_IS_GOTO_TRANSFERLISTACTIVITY flag from the dialog activity's own
 * intent, then finishes OpenFileDialog. Failure hides the content group and shows a message chosen
 * from the result bundle; other codes are ignored.
 */
package com.baidu.netdisk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.io.model.filesystem.QuerySInfoResponse;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * Receives the BT info lookup started in OpenFileDialog.onCreate.
 */
class OpenFileDialog$GetBTInfoResultReceiver extends ResultReceiver {

    /**
     * Source of mOpeningDialog, mFileName and mRemotePath for every callback.
     */
    final OpenFileDialog activity;

    OpenFileDialog$GetBTInfoResultReceiver(OpenFileDialog openfiledialog, Handler handler) {
        super(handler);
        activity = openfiledialog;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Replies that arrive after the dialog is gone are dropped, so a closing activity neither
        // starts BTFileListActivity nor touches views.
        if (!activity.mOpeningDialog.isShowing())
            return;

        switch (resultCode) {

            case 1:
                QuerySInfoResponse response = (QuerySInfoResponse) resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
                ArrayList list;
                // A missing torrent or file list becomes an empty list, and sha1 becomes null, so
                // BTFileListActivity always gets a non-null list.
                if (response.torrentInfo == null || response.torrentInfo.files == null)
                    list = new ArrayList(0);
                else
                    list = response.torrentInfo.files;
                // The transfer-list flag defaults to false when the launching intent lacks it.
                BTFileListActivity.startActivity(activity, activity.mFileName, activity.mRemotePath, list, response.torrentInfo != null ? response.torrentInfo.sha1 : null, activity.getIntent().getBooleanExtra("EXTRA_IS_GOTO_TRANSFERLISTACTIVITY", false));
                // Finishing here removes the dialog activity, so going back from the file list
                // does not return to it.
                activity.finish();
                return;

            case 2:
                int messageResId;
                // A network error takes precedence. Error 36010 has its own message, and any other
                // or absent code gets the generic failure text. The dialog stays open showing it.
                if (FileSystemServiceHelper.hasNetworkError(resultData))
                    messageResId = R.string.network_exception_message;
                else
                if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR"))
                    switch (resultData.getInt("com.baidu.netdisk.EXTRA_ERROR")) {

                        case 36010:
                            messageResId = R.string.bt_parse_failed_not_exist;
                            break;

                        default:
                            messageResId = R.string.bt_dialog_content_failed;
                            break;
                    }
                else
                    messageResId = R.string.bt_dialog_content_failed;
                // Both views are looked up inside the opening dialog, not the activity's own
                // layout.
                ViewGroup viewgroup = (ViewGroup) activity.mOpeningDialog.findViewById(R.id.totalLayout2);
                // 8 and 0 are View.GONE and View.VISIBLE.
                viewgroup.setVisibility(8);
                TextView textview = (TextView) activity.mOpeningDialog.findViewById(R.id.tv_error_info);
                // Example: error 36010 without a network error sets bt_parse_failed_not_exist
                // here.
                textview.setText(messageResId);
                textview.setVisibility(0);
                return;
        }
    }
}
