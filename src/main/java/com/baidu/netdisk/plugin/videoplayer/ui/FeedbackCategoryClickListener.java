/*
 * Stores the tapped row in mVideoFeedbackCategoryPosition, which FeedbackDialogListener reads
 * later, and marks that row on the list's adapter. The adapter must be a CustomListAdapter or the
 * cast fails, and notifyDataSetChanged redraws the rows so the mark moves.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.ui.CustomListAdapter;

/**
 * 记住所选的反馈类别并刷新选中态
 */
class FeedbackCategoryClickListener implements AdapterView.OnItemClickListener {

    final VideoPlayerActivity activity;

    FeedbackCategoryClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.mVideoFeedbackCategoryPosition = position;
        CustomListAdapter adapter = (CustomListAdapter) parent.getAdapter();
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }
}
