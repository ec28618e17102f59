/*
 * Keeps the browser of FilePickActivity usable when storage changes. If the current path is on the
 * storage that changed, browsing restarts at that storage's root. If the path is the filesystem
 * root, the root is browsed again to refresh its entries. Each callback then checks external
 * storage and, if it is not mounted, shows the no-SD-card toast and disables the select buttons.
 */
package com.baidu.netdisk.pickfile;

import android.os.Environment;

import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class FilePickStorageListener implements StorageStatusMonitor$StateChangeListener {
    final FilePickActivity activity;

    FilePickStorageListener(final FilePickActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSdCardStateChanged() {
        // SD Card 状态变化
        String currentPath = activity.mFileBrowser.getCurrentPath();
        // Paths on the other storage are left as they are. For example, a path on internal storage
        // is not touched by an SD card change.
        if (activity.mDeviceStorageManager.isSdCardPath(currentPath)) {
            // 当前路径位于SD Card上,切换路径
            activity.browseTo(activity.mDeviceStorageManager.getSdCardRootPath(), activity.curType);
        } else if (currentPath.equals("/")) {
            // 处于根目录,重新浏览根目录
            activity.browseTo("/", activity.curType);
        }
        // This check runs after any rebrowse and tests external storage in both callbacks, so it
        // can fire on an internal storage change too.
        if (!(Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED))) {
            // 提示无SD卡
            ToastUtils.showToast(activity, R.string.sd_inval);
            // 设置按钮不可用状态
            activity.setSelectOKSelectPathBtnsEnable(false);
        }
    }

    @Override
    public void onInternalStorageStateChanged() {
        // Internal Storage 状态发生变化
        String curpath = activity.mFileBrowser.getCurrentPath();
        if (activity.mDeviceStorageManager.isInternalStoragePath(curpath)) {
            // 当前路径位于Internal Storage上,切换路径
            activity.browseTo(activity.mDeviceStorageManager.getInternalStorageRootPath(), activity.curType);
        } else if (curpath.equals("/")) {
            // 处于根目录,重新浏览根目录
            activity.browseTo("/", activity.curType);
        }
        if (!(Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED))) {
            // 提示无SD卡
            ToastUtils.showToast(activity, R.string.sd_inval);
            // 设置按钮不可用状态
            activity.setSelectOKSelectPathBtnsEnable(false);
        }
    }
}
