package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item单击后开始搜索
 * 
 *
 */

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    SearchItemClickListener(final SearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The picked position is ignored; the query runs on the search box contents.
        activity.startQuery();
    }
}
