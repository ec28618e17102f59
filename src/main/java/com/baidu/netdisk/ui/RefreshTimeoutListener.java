/*
 * Ends a stuck pull-to-refresh on both the list and the grid of MyNetdiskActivity once the timer
 * fires.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.util.timer.TimerCallback;

/**
 * 刷新超时：在界面线程上收起下拉刷新
 */
class RefreshTimeoutListener extends TimerCallback implements Runnable {
    final MyNetdiskActivity activity;

    RefreshTimeoutListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        // The timer may call back off the UI thread, so the view work is posted there via run().
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        activity.mListView.onRefreshComplete(false);
        activity.mPullRefreshGridView.onRefreshComplete(false);
    }
}
