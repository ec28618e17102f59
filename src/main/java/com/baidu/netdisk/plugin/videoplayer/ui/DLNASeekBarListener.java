/*
 * Wires a SeekBar to DLNAControlerActivity: every progress change updates the activity's
 * current-time text and mCurDuration, and releasing the thumb sends one seek, with the progress
 * formatted by activity.formatTime, to the shared mServiceProvider.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.widget.SeekBar;

class DLNASeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final DLNAControlerActivity activity;

    DLNASeekBarListener(DLNAControlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        DLNAControlerActivity.mServiceProvider.seek(activity.formatTime(seekBar.getProgress()));
        activity.mCurDuration = seekBar.getProgress();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        activity.mCurTimeTextView.setText(activity.formatTime(progress));
        activity.mCurDuration = progress;
    }
}
