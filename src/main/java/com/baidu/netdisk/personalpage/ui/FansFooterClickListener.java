/*
 * Footer click handler for the fans list: a refresh click shows the footer's refreshing state and
 * calls FansListActivity.getFansListFromServer(false), and a recommend click does nothing.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;

class FansFooterClickListener implements PullDownFooterView.onFooterViewClickListener{
    final FansListActivity activity;

    FansFooterClickListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecommendClicked() {

    }

    @Override
    public void onRefreshClicked() {
        activity.mFooterView.showFooterRefreshing();
        activity.getFansListFromServer(false);
    }
}
