/*
 * Reloads the list of CategoryFileSelectActivity when the scan that feeds its current type
 * finishes: the SD card file scan for documents, and the media store scan for every other type. A
 * reload happens only when a load task exists and has finished. The activity's loadTask field is
 * then replaced by a copy, because an AsyncTask instance cannot be executed twice.
 */
package com.baidu.netdisk.pickfile;

import android.os.AsyncTask;

import com.baidu.netdisk.provider.localfile.LocalFileScannerStateMonitor;
import com.baidu.netdisk.util.Logger;

class CategoryScanListener implements LocalFileScannerStateMonitor.LocalFileScannerStateChangeListener {
    final CategoryFileSelectActivity activity;

    CategoryScanListener(final CategoryFileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdcardScanFinished() {
        Logger.debug("CategoryFileSelectActivity","onSdcardFileScanFinish");
        // 类型 == 文档，并且当前没有loadtask正在执行，则重新加载
        if (activity.curType == FileBrowser.FilterType.EDocument && (null != activity.loadTask)
                && (AsyncTask.Status.FINISHED == activity.loadTask.getStatus())) {
            activity.loadTask = activity.loadTask.copyTask();
            // If copyTask returns null, the field stays null and later scan events skip the
            // reload.
            if (null != activity.loadTask) {
                activity.loadTask.execute();
                Logger.debug("CategoryFileSelectActivity","execute again");
            }
        }
    }

    @Override
    public void onMediaScanFinished() {
        Logger.debug("CategoryFileSelectActivity","onMediaStoreScanFinish");
        // 类型 != 文档，并且当前没有loadtask正在执行，则重新加载
        if (activity.curType != FileBrowser.FilterType.EDocument && (null != activity.loadTask)
                && (AsyncTask.Status.FINISHED == activity.loadTask.getStatus())) {
            activity.loadTask = activity.loadTask.copyTask();
            if (null != activity.loadTask) {
                activity.loadTask.execute();
                Logger.debug("CategoryFileSelectActivity","execute again");
            }
        }
    }
}
