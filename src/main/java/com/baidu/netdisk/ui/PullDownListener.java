/*
 * Handles the list's pull-down actions. A refresh reloads the list through the activity, search
 * opens SearchActivity, and rank logs a sort-button statistic before showing the sort popup.
 */
package com.baidu.netdisk.ui;

import android.content.Intent;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.PullWidgetListView$IOnPullDownListener;
import com.baidu.netdisk.util.Logger;

class PullDownListener implements PullWidgetListView$IOnPullDownListener {

    final MyNetdiskActivity activity;

    PullDownListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        Logger.info("MyNetdiskActivity", "下拉刷新开始");
        activity.reFreshListView();

    }

    // 搜索按钮点击事件
    @Override
    public void onSearch() {
        Logger.debug("MyNetdiskActivity", "onSearch:");
        // The intent uses the application context, but it is started through the activity, so it
        // runs inside the activity's own task.
        final Intent intent = new Intent(activity.getApplicationContext(), SearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onRank() {
        Logger.debug("MyNetdiskActivity", "onRank:");
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("MYNETDISKACTIVITY_SORT_BUTTON_CLICK");
        activity.showRankPopMenu();
    }
}
