/*
 * Holds the date, URL, title and icon views of one history list row, along with a reference to its
 * adapter.
 */
package com.baidu.netdisk.ui.view;

import android.widget.ImageView;
import android.widget.TextView;

class HistoryResourceViewHolder {

	final HistoryResourceAdapter adapter;
	
	HistoryResourceViewHolder(HistoryResourceAdapter adapter) {
		this.adapter = adapter;
	}
	
    TextView dateView;
    TextView urlView;
    ImageView icon;
    TextView titleView;
}
