/*
 * Handles a pull-to-refresh on the grid. With a network, it counts two statistics and refreshes.
 * Without one, it ends the refresh at once.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.module.pullrefresh.PullToRefreshBase;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;

class PullRefreshListener implements
        PullToRefreshBase.OnRefreshListener {

    final MyNetdiskActivity activity;

    PullRefreshListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (new NetWorkConnectionChecker(activity.getApplicationContext()).checkNetworkAndPrompt()) {
            NetdiskStatisticsLog.increaseCount("apiget_all");
            NetdiskStatisticsLog.increaseCount("use_pull_refresh");
            activity.refresh();
        } else {
            activity.mPullRefreshGridView.onRefreshComplete(false);
        }
        // Starts on both paths, so the refresh indicator is closed about two seconds later even if
        // the refresh has not finished.
        new RefreshCompleteTask(activity).execute();
    }
};
