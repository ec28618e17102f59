/*
 * Handles the video feedback dialog's buttons using the category position that
 * FeedbackCategoryClickListener stored on the activity. Confirm logs the text of that category as
 * a statistics event and then chooses a follow-up action. Both buttons reset the position to 0, so
 * the next dialog starts from the first category.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.content.Intent;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.FeedBackActivity;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 提交播放问题反馈: 记录所选类别; 最后一项"其他"打开意见反馈页
 */
class FeedbackDialogListener implements DialogCtrListener {

    final VideoPlayerActivity activity;

    FeedbackDialogListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        String[] categories = activity.getResources().getStringArray(R.array.video_feedback_category);
        int position = activity.mVideoFeedbackCategoryPosition;
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("video_feedback", categories[position]);
        // With a five-entry category array, position 4 opens FeedBackActivity and positions 0 to 3
        // show the thanks toast.
        if (position == categories.length - 1) {
            activity.startActivity(new Intent(activity, FeedBackActivity.class));
        } else {
            ToastUtils.showToast(activity, R.string.video_feedback_thanks);
        }
        activity.mVideoFeedbackCategoryPosition = 0;
    }

    @Override
    public void onCancel() {
        activity.mVideoFeedbackCategoryPosition = 0;
    }
}
