/*
 * Handles the device-confirmation dialog. Confirming starts DLNA control only when a device is
 * chosen and both the video path and the play path are known; otherwise a toast reports the
 * missing server path. Cancelling forgets the chosen device.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.text.TextUtils;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class SlideBarDialogListener implements DialogCtrListener {

    final VideoSlideBarPresenter presenter;

    /**
     * 构造函数
     *
     * @param aPresenter VideoSlideBarPresenter
     */
    SlideBarDialogListener(VideoSlideBarPresenter aPresenter) {
        presenter = aPresenter;
    }

    @Override
    public void onConfirm() {

        Logger.info("VideoBarPresenter", "setOnDialogCtrListener=======mServerPath===================" + presenter.playPath);
        Logger.info("VideoBarPresenter", "setOnDialogCtrListener========mSelectDeviceId=========" + presenter.selectedDevice);
        Logger.info("VideoBarPresenter", "setOnDialogCtrListener=======mVideoPath===================" + presenter.videoPath);
        Logger.info("VideoBarPresenter", "setOnDialogCtrListener=======mFilmName===================" + presenter.filmName);
        // TextUtils.isEmpty treats null and "" the same, so a device cleared by onCancel, or never
        // picked in SlideBarItemClickListener, blocks confirmation.
        if (!TextUtils.isEmpty(presenter.selectedDevice) && !TextUtils.isEmpty(presenter.videoPath) && !TextUtils.isEmpty(presenter.playPath)) {
            // 播放当前视频
            presenter.panelView.dlnaRenderlistEnable();
            presenter.openDlnaControl();
        } else {
            ToastUtils.showAppToast(R.string.video_plugin_dlna_serverpath_none);
        }
    }

    @Override
    public void onCancel() {
        // 取消后，要将选中的设备id清空
        presenter.selectedDevice = null;
    }
}
