/*
 * Listener for the vertical volume bar. Progress is passed unchanged as the STREAM_MUSIC volume
 * index, so the bar's range must match that stream's volume scale, and flag 0 shows no system
 * volume panel. Changes made from code and a missing AudioManager are ignored, and both tracking
 * callbacks do nothing.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.media.AudioManager;

import com.baidu.netdisk.plugin.videoplayer.widget.VerticalSeekBar;

/**
 * 音量条: 用户拖动时设置媒体音量并刷新音量图标
 */
class VolumeSeekBarListener implements VerticalSeekBar.OnSeekBarChangeListener {

    final VideoPlayerPanelFragment fragment;

    VolumeSeekBarListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && fragment.audioManage != null) {
            fragment.audioManage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            fragment.refreshVoiceSeekBarProgressByVolume();
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }
}
