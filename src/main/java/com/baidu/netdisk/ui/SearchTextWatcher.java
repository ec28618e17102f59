/*
 * Watches the search box and, when it becomes empty, swaps the result view for the search history.
 */
package com.baidu.netdisk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框清空时收起结果栏，重新弹出搜索历史
 */
class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checked after every edit, so deleting the last character or clearing the box both
        // trigger it; typing into a non-empty box does nothing.
        if (s.length() == 0) {
            activity.hideResultView();
            activity.showHistory();
        }
    }
}
