/*
 * Holds the name TextView of one category row so bindView can reuse it without another lookup.
 */
package com.baidu.netdisk.personalpage.ui;

import android.widget.TextView;

class CategoryViewHolder {

    TextView nameView;
    final HotUserCategoryAdapter adapter;

    CategoryViewHolder(HotUserCategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
