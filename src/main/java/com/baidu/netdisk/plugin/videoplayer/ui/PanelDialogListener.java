/*
 * Handles the buttons of the player panel's network warning. Confirm calls startPlaying(false),
 * and cancel hides the loading view and calls changePlayButtonState(true), the same call
 * PanelHandler makes for message 14.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * 非wifi网络播放提醒: 确定则继续播放(不再检查网络), 取消则停止
 */
class PanelDialogListener implements DialogCtrListener {

    final VideoPlayerPanelFragment fragment;

    PanelDialogListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        fragment.videoPlayerPresenter.startPlaying(false);
    }

    @Override
    public void onCancel() {
        fragment.hideProgressView();
        fragment.changePlayButtonState(true);
    }
}
