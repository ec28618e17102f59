/*
 * Handles a tap in the sort-rule list. It only marks and redraws the tapped row and stores its
 * position. The sort itself is applied later, when the dialog is confirmed.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.AdapterView;

class SortRuleItemClickListener implements AdapterView.OnItemClickListener {

    final MyNetdiskActivity activity;

    SortRuleItemClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        final CustomListAdapter adapter = (CustomListAdapter) parent
                .getAdapter();
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
        activity.mSortRuleListPosition = position;
        
    }
}
