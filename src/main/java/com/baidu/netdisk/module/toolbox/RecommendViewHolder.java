/*
 * Cached child views and app id for one recommendation row; created in newView, stored as the
 * row's tag, filled in bindView and read by RecommendAppItemClickListener.
 */
package com.baidu.netdisk.module.toolbox;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class RecommendViewHolder {

    final RecommendAppListAdapter adapter;

    ImageView icon;
    TextView name;
    TextView desc;
    ImageView recommendTag;
    Button button;

    int appId;

    RecommendViewHolder(RecommendAppListAdapter adapter){
        super();
        this.adapter = adapter;
    }

}
