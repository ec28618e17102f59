/*
 * Handles the result of a download task started from FeedFileDownloadClickListener. On success it
 * shows a toast, using the listener's fragment as the context, and it ignores failure.
 */
package com.baidu.netdisk.ui.view;

import android.os.Handler;

import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class DownloadAllResultReceiver extends TaskResultReceiver {

    final FeedFileDownloadClickListener owner;
    
    DownloadAllResultReceiver(FeedFileDownloadClickListener pOwner, Handler handler) {
        // The handler is passed to the base receiver unchanged.
        super(handler);
        owner = pOwner;
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(owner.fragment.getContext(), R.string.download_file_all_added);
    }

    @Override
    public void onFailure() {

    }
}
