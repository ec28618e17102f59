/*
 * Opens the details screen for a tapped app list row and passes the row's appId as an intent
 * extra.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.util.Logger;

class AppListItemClickListener implements AdapterView.OnItemClickListener {

    final StrengthenAppList list;

    AppListItemClickListener(StrengthenAppList list){
        super();
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.debug("StrengthenAppList", "item click :");
        // The tag is the AppViewHolder set in newView; bindView filled its appId from the cursor's
        // app_id column.
        final AppViewHolder holder = (AppViewHolder)view.getTag();
        int appId = holder.appId;
        // The list screen is both the intent's context and the activity that starts it.
        Intent intent = new Intent(list, StrengthenAppDetails.class);
        intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_ID", appId);
        list.startActivity(intent);
    }

}
