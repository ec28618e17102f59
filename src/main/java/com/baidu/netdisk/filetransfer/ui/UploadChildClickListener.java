/*
 * Handles taps on rows of the upload list with the same flow as the download listener, but against
 * mUploadTaskAdapter: outside edit mode a tap on a completed task opens its local file as an image
 * preview, a video or a plain file, and other taps toggle the row's selection. There is no
 * anonymous-account check, so every tap reaches the task lookup or toggleChild.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.View;
import android.widget.ExpandableListView;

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
 * 上传childclick监听器.
 *
 */
class UploadChildClickListener implements ExpandableListView.OnChildClickListener {

    final TransferListFragment fragment;

    UploadChildClickListener(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Logger.d("TransferListFragment", "onChildClick");
        if (!fragment.mUploadTaskAdapter.isEditMode()) {
            TransferTask mNetdiskTransferTask = fragment.mUploadTaskAdapter.getChildTask(groupPosition, childPosition);
            // Only completed tasks open a file; a task in any other state falls through to
            // toggleChild even outside edit mode.
            if (mNetdiskTransferTask.getCurrentState() instanceof CompletedState) {
                Logger.d("TransferListFragment", "UploadPath = " + mNetdiskTransferTask.getLocalFilePath());
                NetdiskStatisticsLog.logEvent("fileupload_open_file");
                if (mNetdiskTransferTask.isImageFile()) {
                    // The loader takes the finished group's list plus childPosition, the index in
                    // that group.
                    TaskImagePreviewBeanLoader loader = new TaskImagePreviewBeanLoader(fragment.mUploadTaskAdapter
                            .getTaskList(), childPosition);
                    OpenFileHelper.getInstance().openImagePreview(fragment.getContext(), loader);
                } else if (mNetdiskTransferTask.isVideoFile()) {
                    // A video is not opened while DownloadApkHelper reports a download; the toast
                    // depends on whether the plugin is already installed.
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
                // True marks the click handled and skips toggleChild.
                return true;
            }
        }
        // In edit mode this flips the tapped row's selection; the return is false either way.
        fragment.mUploadTaskAdapter.toggleChild(groupPosition, childPosition);
        return false;
    }

}
