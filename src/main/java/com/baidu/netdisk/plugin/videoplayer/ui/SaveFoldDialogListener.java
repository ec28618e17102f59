/*
 * Confirm finishes VideoPlayerActivity. Cancel only drops the activity's mFlowAlertTipDialog
 * reference, the same field that DeleteFileDialogListener clears.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * 未保存提示: 确定则离开播放页
 */
class SaveFoldDialogListener implements DialogCtrListener {

    final VideoPlayerActivity activity;

    SaveFoldDialogListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.mFlowAlertTipDialog = null;
    }
}
