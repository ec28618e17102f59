/*
 * Forwards a click on the rank control to the pull list view's down listener by calling onRank and
 * logging it; with no listener the click does nothing.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

import com.baidu.netdisk.util.Logger;

class PullRankClickListener implements View.OnClickListener {
    final PullWidgetListView listView;

    PullRankClickListener(final PullWidgetListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        if (listView.mDownListener != null) {

            Logger.debug("PullWidgetListView", "onClick:rank:");
            listView.mDownListener.onRank();
        }
    }
}
