/*
 * Caches one list row's child views, so that ShareFileAdapter finds them once per inflated row and
 * reuses them when the row is recycled.
 */
package com.baidu.netdisk.module.sharelink;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    final MutilShareFileFragment fragment;
    TextView titleView;
    TextView timeView;
    TextView sizeView;
    ImageView iconView;
    CheckBox checkBox;

    ViewHolder(MutilShareFileFragment fragment) {
        this.fragment = fragment;
    }
}
