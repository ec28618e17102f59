/*
 * Connects the playback seek bar to the panel fragment and its presenter, and uses PanelHandler's
 * message 1 as the progress refresh loop.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.widget.SeekBar;

/**
 * 播放进度条: 拖动时显示时间, 松手后跳转
 */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final VideoPlayerPanelFragment fragment;

    ProgressSeekBarListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags change lastPosition and the shown time; progress set from code is
            // ignored here.
            fragment.videoPlayerPresenter.lastPosition = progress;
            fragment.updateVideoCurrentTime(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pending message 1 is removed for the duration of the drag and is sent again in
        // onStopTrackingTouch after the seek.
        fragment.mUIHandler.removeMessages(1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // lastPosition takes the final bar value before seekVideo is called.
        fragment.videoPlayerPresenter.lastPosition = seekBar.getProgress();
        fragment.seekVideo();
        fragment.showVideoCurrentTime(false);
        fragment.mUIHandler.sendEmptyMessage(1);
    }
}
