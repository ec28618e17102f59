/*
 * Row view holder for ShareFileListAdapter, caching the view that shows the file name.
 */
package com.baidu.netdisk.ui;

import android.widget.TextView;

class ShareFileViewHolder {
	final ShareFileListAdapter adapter;
	TextView nameView; // 显示文件名
	
	ShareFileViewHolder(final ShareFileListAdapter adapter) {
		this.adapter = adapter;
	}
}
