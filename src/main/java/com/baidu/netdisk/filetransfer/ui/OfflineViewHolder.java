/*
 * Caches one offline row's child views, filled in OfflineResourceAdapter.newView and read back
 * from the view tag in bindView.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.widget.ImageView;
import android.widget.TextView;

class OfflineViewHolder {
    ImageView iconView;
    ImageView deleteButton;
    TextView titleView;
    TextView descView;

    final OfflineResourceAdapter owner;

    OfflineViewHolder(OfflineResourceAdapter owner) {
        this.owner = owner;
    }
}
