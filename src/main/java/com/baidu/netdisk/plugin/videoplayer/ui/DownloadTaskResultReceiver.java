/*
 * Task callback for downloads started by VideoPlayerActivity.downloadOtherHotResouce: success
 * shows an app-wide toast that needs no activity window, and failure is ignored.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.os.Handler;

import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class DownloadTaskResultReceiver extends TaskResultReceiver {

    DownloadTaskResultReceiver(VideoPlayerActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    final VideoPlayerActivity activity;

    @Override
    public void onSuccess() {
        ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
    }

    @Override
    public void onFailure() {
    }

}
