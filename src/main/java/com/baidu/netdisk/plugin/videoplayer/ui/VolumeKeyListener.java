/*
 * Forwards key events from the volume popup to the fragment's onKey, whose return value tells
 * Android whether the key was consumed.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 音量弹窗获得焦点时, 音量键同样刷新音量条
 */
class VolumeKeyListener implements View.OnKeyListener {

    final VideoPlayerPanelFragment fragment;

    VolumeKeyListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return fragment.onKey(v, keyCode, event);
    }
}
