/*
 * On pull-to-refresh, asks the offline fragment's presenter for the current task progress; the
 * rank and search callbacks are left empty and do nothing.
 */
package com.baidu.netdisk.filetransfer.ui;

import com.baidu.netdisk.ui.widget.PullWidgetListView;

import com.baidu.netdisk.ui.widget.PullWidgetListView$IOnPullDownListener;
class PullRefreshListener implements PullWidgetListView$IOnPullDownListener {
    final OfflineListFragment fragment;

    PullRefreshListener(OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRank() {
    }

    @Override
    public void onSearch() {
    }

    @Override
    public void onRefresh() {
        fragment.mPresenter.listRestTaskProgress();
    }
}
