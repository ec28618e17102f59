/*
 * Pull-down listener for the fans list: a refresh gesture calls
 * FansListActivity.getFansListFromServer(true), and the search and rank callbacks do nothing.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.ui.widget.PullWidgetListView$IOnPullDownListener;

class FansListRefreshListener implements PullWidgetListView$IOnPullDownListener{
    final FansListActivity activity;

    FansListRefreshListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch() {

    }

    @Override
    public void onRank() {

    }

    @Override
    public void onRefresh() {
        activity.getFansListFromServer(true);
    }
}
