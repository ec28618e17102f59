/*
 * Caches one popup menu row's title and icon views, stored as the row's tag by TypeListAdapter.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.widget.ImageView;
import android.widget.TextView;

class TypeItemHolder {
    TextView title;
    ImageView icon;

    final TypeListAdapter adapter;

    TypeItemHolder(TypeListAdapter adapter) {
        this.adapter = adapter;
    }
}
