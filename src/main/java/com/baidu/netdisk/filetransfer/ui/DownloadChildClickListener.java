/*
 * Handles taps on rows of the download list: outside edit mode, a tap on a completed task opens
 * its local file by type, and other taps toggle the row's selection in the fragment's download
 * adapter. It reads and changes TransferListFragment state through its package-visible
 * mDownloadTaskAdapter field and openVideoFile method.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.CompletedState;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.netdisk.util.openfile.TaskImagePreviewBeanLoader;
import com.baidu.xcloud.netdisk.R;

/**
 * 下载childclick监听器.
 *
 */
class DownloadChildClickListener implements ExpandableListView.OnChildClickListener {

    final TransferListFragment fragment;

    DownloadChildClickListener(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Logger.d("TransferListFragment", "onChildClick");
        if (!fragment.mDownloadTaskAdapter.isEditMode()) {
            // Anonymous sessions return false before the task lookup and skip toggleChild, so the
            // tap changes nothing.
            if (AccountUtils.getInstance().isAnonymous()) {
                return false;
            }
            TransferTask mNetdiskTransferTask = fragment.mDownloadTaskAdapter.getChildTask(groupPosition, childPosition);

            // Any state other than CompletedState leaves this block and reaches toggleChild below,
            // even with edit mode off.
            if (mNetdiskTransferTask.getCurrentState() instanceof CompletedState) {
                Logger.d("TransferListFragment", "DownloadPath = " + mNetdiskTransferTask.getLocalFilePath());
                NetdiskStatisticsLog.logEvent("filedownload_open_file");
                if (mNetdiskTransferTask.isImageFile()) {
                    // The loader gets the adapter's whole task list and childPosition instead of
                    // the single task.
                    TaskImagePreviewBeanLoader loader =
                            new TaskImagePreviewBeanLoader(fragment.mDownloadTaskAdapter.getTaskList(), childPosition);
                    OpenFileHelper.getInstance().openImagePreview(fragment.getContext(), loader);
                } else if (mNetdiskTransferTask.isVideoFile()) {
                    // While DownloadApkHelper reports a download in progress the video is not
                    // opened; the toast says upgrading if the plugin is installed, downloading
                    // otherwise.
                    if (DownloadApkHelper.getInstance().isDownloading()) {
                        if (DownloadApkHelper.getInstance().isPluginInstalled(fragment.getContext())) {
                            ToastUtils.showToast(R.string.video_plugin_is_upgrading_tip);
                        } else {
                            ToastUtils.showToast(R.string.video_plugin_is_downloading_tip);
                        }
                    } else {
                        fragment.openVideoFile(mNetdiskTransferTask);
                        NetdiskStatisticsLog.logOpenFile(mNetdiskTransferTask.getLocalFilePath());
                    }
                } else {
                    NetdiskStatisticsLog.logOpenFile(mNetdiskTransferTask.getLocalFilePath());
                    OpenFileHelper.getInstance().openFile(new java.io.File(mNetdiskTransferTask.getLocalFilePath()), fragment.getContext());
                }
                // Returning here skips toggleChild, so opening a file never changes the selection.
                return true;
            }
        }
        // Reached in edit mode and for unfinished tasks; false is returned even though the
        // selection changed.
        fragment.mDownloadTaskAdapter.toggleChild(groupPosition, childPosition);
        return false;
    }

}
