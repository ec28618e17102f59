/*
 * Responds to storage changes for CategoryFileSelectActivity. Both callbacks do the same thing:
 * whichever storage changed, they check only whether external storage is mounted. If it is not,
 * they show the no-SD-card toast and disable the activity's select and path buttons. Nothing here
 * enables the buttons again.
 */
package com.baidu.netdisk.pickfile;

import android.os.Environment;

import com.baidu.netdisk.util.ToastUtils;

class CategoryStorageListener implements StorageStatusMonitor$StateChangeListener {
    final CategoryFileSelectActivity activity;

    CategoryStorageListener(final CategoryFileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdCardStateChanged() {
        // SD Card 状态变化
        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            // 提示无SD卡
            ToastUtils.showToast(activity,
                    com.baidu.xcloud.netdisk.R.string.sd_inval);
            // 设置按钮不可用状态
            activity.setSelectOKSelectPathBtnsEnable(false);
        }
    }

    @Override
    public void onInternalStorageStateChanged() {
        // Internal Storage 状态发生变化
        if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
            // 提示无SD卡
            ToastUtils.showToast(activity,
                    com.baidu.xcloud.netdisk.R.string.sd_inval);
            // 设置按钮不可用状态
            activity.setSelectOKSelectPathBtnsEnable(false);
        }
    }
}
