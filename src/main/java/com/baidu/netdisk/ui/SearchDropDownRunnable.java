/*
 * Shows the search suggestion drop-down, but only when the search field exists, has an adapter
 * with at least one item, and the activity is not being destroyed.
 */
package com.baidu.netdisk.ui;

/**
 * 
 * 用于显示下拉的搜索建议列表
 * 
 *
 */
class SearchDropDownRunnable implements Runnable {

    final SearchActivity activity;

    SearchDropDownRunnable(final SearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        if (activity.mSearchText != null) {
            if (activity.mSearchText.getAdapter() != null && !activity.mSearchText.getAdapter().isEmpty()
                    && !activity.isDestroying()) {
                activity.mSearchText.showDropDown();
            }
        }
    }
}
