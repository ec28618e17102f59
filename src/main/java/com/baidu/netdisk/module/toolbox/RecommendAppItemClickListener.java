/*
 * Opens the details screen for a tapped recommendation row, passing the appId from the row's
 * RecommendViewHolder tag as an intent extra.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.util.Logger;

class RecommendAppItemClickListener implements AdapterView.OnItemClickListener {

    final StrengthenAppList list;

    RecommendAppItemClickListener(StrengthenAppList list){
        super();
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("StrengthenAppList", "item click :");
        // The cast works only for rows built by RecommendAppListAdapter; rows of the other list
        // carry an AppViewHolder instead.
        final RecommendViewHolder holder = (RecommendViewHolder)view.getTag();
        int appId = holder.appId;
        Intent intent = new Intent(list, StrengthenAppDetails.class);
        intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_ID", appId);
        list.startActivity(intent);
    }

}
