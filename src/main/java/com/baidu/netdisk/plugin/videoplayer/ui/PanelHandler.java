/*
 * Dispatches player messages to VideoPlayerPanelFragment on the handler's thread. It holds the
 * fragment through a WeakReference and drops every message once the fragment is gone or no longer
 * added, so queued messages never reach a detached fragment. Message 1 drives the progress refresh
 * that ProgressSeekBarListener pauses and resumes.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 播放面板的界面消息: 1刷新进度, 4/5显示/隐藏加载, 7播放结束, 8播放出错, 10准备完成,
 * 11播放信息, 12非wifi禁止播放, 13加载进度文字, 14未登录暂停
 */
class PanelHandler extends Handler {

    private final WeakReference<VideoPlayerPanelFragment> mFragmentRef;

    PanelHandler(VideoPlayerPanelFragment fragment) {
        mFragmentRef = new WeakReference<VideoPlayerPanelFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        VideoPlayerPanelFragment fragment = mFragmentRef.get();
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // Codes that are not listed, such as 2, 3, 6 and 9, are ignored.
        switch (msg.what) {
            case 1:
                fragment.refreshUIProgress();
                break;
            case 4:
                fragment.showProgressView();
                break;
            case 5:
            case 11:
                fragment.hideProgressView();
                break;
            case 7:
                fragment.hideProgressView();
                // A missing releaseWakeLock entry in the data bundle counts as true.
                fragment.playComplete(msg.getData().getBoolean("releaseWakeLock", true));
                break;
            case 8:
                // arg1 is only logged. The error path always passes true to playComplete and then
                // notifies the panel listener.
                Logger.d(VideoPlayerPanelFragment.TAG, "play error " + msg.arg1);
                fragment.hideProgressView();
                fragment.playComplete(true);
                fragment.mVideoPlayerPanelViewListener.onErrorComplete();
                break;
            case 10:
                fragment.hideProgressView();
                fragment.hideRetryBox();
                fragment.setVideoPlayerPanelViewEnable(true);
                fragment.setVideoDuration(fragment.videoPlayerPresenter.getDuration());
                fragment.upDatePlayButtonState();
                // Removing pending message 1 before sending it again leaves exactly one progress
                // tick queued.
                removeMessages(1);
                sendEmptyMessage(1);
                break;
            case 12:
                fragment.showFlowAlertDialog();
                break;
            case 13:
                fragment.updateLoadingPersent(msg.getData().getString("loading_key"));
                fragment.showProgressView();
                break;
            case 14:
                fragment.changePlayButtonState(true);
                fragment.mVideoPlayerPanelViewListener.onPauseWithUnLogin();
                break;
            default:
                break;
        }
    }
}
