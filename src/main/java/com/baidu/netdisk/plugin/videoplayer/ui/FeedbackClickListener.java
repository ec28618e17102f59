/*
 * Click listener that forwards any click on its view to the owning VideoPlayerActivity's
 * showFeedbackDialog.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    FeedbackClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFeedbackDialog();
    }
}
