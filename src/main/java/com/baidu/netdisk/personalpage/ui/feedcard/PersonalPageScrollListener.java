/*
 * Forwards header title visibility changes from PullDownHeaderListView to the fragment's
 * mTitleStateChangeListener.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import com.baidu.netdisk.personalpage.ui.widget.PullDownHeaderListView;

class PersonalPageScrollListener implements PullDownHeaderListView.IScrollListener {

    final PersonalPageListFragment fragment;

    PersonalPageScrollListener(PersonalPageListFragment fragment) {
        this.fragment = fragment;
    }

    //监听列表头部header是否消失
    @Override
    public void onTitleVisibilityChanged(boolean isvisible) {
        // The listener is optional; changes are dropped while it is null.
        if (fragment.mTitleStateChangeListener != null) {
            fragment.mTitleStateChangeListener.onTitleVisibilityChanged(isvisible);
        }
    }
}
