/*
 * Confirm asks the activity to delete the playing file. Cancel only clears mFlowAlertTipDialog,
 * the same activity field that SaveFoldDialogListener clears.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * 删除确认: 确定则删除正在播放的文件
 */
class DeleteFileDialogListener implements DialogCtrListener {

    final VideoPlayerActivity activity;

    DeleteFileDialogListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.sendRequestDelFile();
    }

    @Override
    public void onCancel() {
        activity.mFlowAlertTipDialog = null;
    }
}
