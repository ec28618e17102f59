/*
 * Footer callbacks for PersonalPageListFragment: the refresh button loads more through
 * handlePullUpRefresh, and the recommend button does nothing.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;

class PersonalPageFooterClickListener implements PullDownFooterView.onFooterViewClickListener {
    final PersonalPageListFragment fragment;

    PersonalPageFooterClickListener(PersonalPageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshClicked() {//加载更多
        fragment.handlePullUpRefresh();
    }

    @Override
    public void onRecommendClicked() {//好友推荐
    }
}
