/*
 * List adapter for choosing a directory, built on AbstractFileListAdapter, which holds mItemList
 * and mListView. Rows are CheckableDirectoryItemView, and each row's cover click area is shown and
 * wired to one shared PickDirectoryClickListener. sortList orders the items with
 * FileNameComparator.
 */
package com.baidu.netdisk.pickfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.ui.widget.ListViewEx;

import java.util.List;

/**
 * 选择目录的列表适配器: 点击行选中目录, 点击右侧区域进入目录
 */
public class PickDirectoryAdapter extends AbstractFileListAdapter {

    final Context mContext;
    /**
     * One listener instance serves every row.
     */
    private final PickDirectoryClickListener mClickListener = new PickDirectoryClickListener(this);

    public PickDirectoryAdapter(Context context, List<FileItem> items, ListViewEx listView) {
        mContext = context;
        mListView = listView;
        if (items != null) {
            addOrReplaceFileItems(items, false);
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled view of another type is not reused, and a new row is built instead.
        CheckableDirectoryItemView view = convertView instanceof CheckableDirectoryItemView
                ? (CheckableDirectoryItemView) convertView : new CheckableDirectoryItemView(mContext);
        FileItem item = (FileItem) getItem(position);
        // A null item leaves the recycled row's old icon and text in place.
        if (item != null) {
            view.getIcon().setImageResource(item.getIconResId());
            view.getTextViewFileName().setText(item.getName());
        }
        view.getCoverClickArea().setVisibility(View.VISIBLE);
        view.getCoverClickArea().setOnClickListener(mClickListener);
        return view;
    }

    @Override
    protected void sortList() {
        if (mItemList != null) {
            java.util.Collections.sort(mItemList, new FileNameComparator());
        }
    }
}
