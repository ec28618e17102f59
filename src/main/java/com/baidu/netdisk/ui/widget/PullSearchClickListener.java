/*
 * Forwards a click on the search control to the pull list view's down listener by calling onSearch
 * and logging it; with no listener the click does nothing.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

import com.baidu.netdisk.util.Logger;

class PullSearchClickListener implements View.OnClickListener {
    final PullWidgetListView listView;

    PullSearchClickListener(final PullWidgetListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if (listView.mDownListener != null) {

            Logger.debug("PullWidgetListView", "onClick:search:");
            listView.mDownListener.onSearch();
        }
    }
}
