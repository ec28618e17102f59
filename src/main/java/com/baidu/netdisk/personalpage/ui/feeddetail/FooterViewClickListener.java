/*
 * Footer callbacks for AlbumOperationListFragment. A refresh click first shows the footer's
 * refreshing state, then calls fragment.refreshData(true); the recommend click does nothing.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;

/**
 *
 * onRefreshClicked callback for album operation fragment
 *
 */
class FooterViewClickListener implements PullDownFooterView.onFooterViewClickListener {

    FooterViewClickListener(final AlbumOperationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshClicked() {
        fragment.mFooterView.showFooterRefreshing();
        fragment.refreshData(true);
    }

    @Override
    public void onRecommendClicked() {

    }

    final AlbumOperationListFragment fragment;

}
