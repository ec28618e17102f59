/*
 * A footer refresh on the hot user fragment shows the refreshing state and requests users by type
 * with the flag true; recommend taps are ignored.
 */
package com.baidu.netdisk.personalpage.ui;

import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;

class HotUserFooterClickListener implements PullDownFooterView.onFooterViewClickListener {

    final HotUserFragment fragment;

    HotUserFooterClickListener(HotUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshClicked() {
        fragment.mFooterView.showFooterRefreshing();
        fragment.getHotUserByType(true);
    }

    @Override
    public void onRecommendClicked() {
        // do nothing.
    }
}
