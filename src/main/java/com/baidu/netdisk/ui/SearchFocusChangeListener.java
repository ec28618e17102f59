/*
 * Shows the search history on every focus change of the watched view, whether it gains or loses
 * focus.
 */
package com.baidu.netdisk.ui;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final SearchActivity activity;

    SearchFocusChangeListener(final SearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.showHistory();
    }
}
