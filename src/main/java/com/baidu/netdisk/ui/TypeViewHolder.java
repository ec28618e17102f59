/*
 * Row view holder for TypeAdapter, caching the name TextView and the icon or thumbnail ImageView.
 */
package com.baidu.netdisk.ui;

import android.widget.ImageView;
import android.widget.TextView;

class TypeViewHolder {
	final TypeAdapter adapter;
	TextView nameView; // 显示文件名
	ImageView iconView; // 显示文件图标/缩略图
	
	TypeViewHolder(final TypeAdapter adapter) {
		this.adapter = adapter;
	}
}
