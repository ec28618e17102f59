/*
 * Dispatches messages for FilePickActivity by code. The activity is held through a weak reference,
 * and messages are dropped once it is gone.
 */
package com.baidu.netdisk.pickfile;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class FilePickHandler extends Handler {
    private WeakReference<FilePickActivity> activityRef;

    public FilePickHandler(FilePickActivity activity) {
        activityRef = new WeakReference<FilePickActivity>(activity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        FilePickActivity activity = activityRef.get();
        if (null == activity) {
            return;
        }
        // Code 0 shows a finished browse, with a List of FileItem in obj, and starts the
        // animation. For pick type 400 it also restores the selection of the current directory,
        // enabling buttons only when that call returns true. Code 1 reports a browse error, and
        // code 3 shows the no-SD-card toast. Code 2 and all others are ignored.
        switch (msg.what) {
        case 0:
            activity.onBrowseFinish((List<FileItem>) msg.obj);
            activity.startAnimantion();
            if (activity.mPickType == 400) {
                if(activity.setSelectedItemList(activity.mCurrentDirectory, true)){
                    activity.setSelectAndRighButtonEnabled();
                }
            }
            break;
        case 1:
            activity.onBrowseError();
            break;
            
        case 3:
        	ToastUtils.showToast(activity,
        			com.baidu.xcloud.netdisk.R.string.sd_inval);
            break;
        default:
            break;
        }
    }
}
