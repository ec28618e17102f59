/*
 * Task result receiver that shows the download-start toast on success and ignores failure. Its
 * Handler binds to the creating thread's looper, so it must be created on a thread that has one.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;

import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.util.ToastUtils;

public class WapDownloadFinishReceiver extends TaskResultReceiver {
    public WapDownloadFinishReceiver() {
        super(new Handler());
    }

    @Override
    public void onSuccess() {
        ToastUtils.showDownloadStartToast();
    }

    @Override
    public void onFailure() {
        //do nothing
    }
}
