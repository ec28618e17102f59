/*
 * Retry click handler: shows the activity's loading text, then has FansListActivity refetch the
 * fans list from the server.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

/**
 * "重试"按钮OnClickListener
 */
class FansListRetryListener implements View.OnClickListener {

    final FansListActivity activity;

    FansListRetryListener(final FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mTextViewLoading.setVisibility(View.VISIBLE);
        activity.getFansListFromServer(true);
    }
}
