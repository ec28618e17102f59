/*
 * List adapter for picking files, built on the mItemList and mListView of AbstractFileListAdapter.
 * Rows are CheckableFileItemView, each filled with the icon and name of its FileItem, and the list
 * is sorted with FileNameComparator. Unlike PickDirectoryAdapter, it needs no Context of its own
 * and takes one from the parent view.
 */
package com.baidu.netdisk.pickfile;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.ui.widget.ListViewEx;

import java.util.List;

/**
 * 选择文件的列表适配器: 目录可进入, 文件可多选
 */
public class PickFilesAdapter extends AbstractFileListAdapter {

    public PickFilesAdapter(ListViewEx listView) {
        mListView = listView;
    }

    public PickFilesAdapter(List<FileItem> items, ListViewEx listView) {
        this(listView);
        if (items != null) {
            // Items are added only when a non-null list is given; otherwise the adapter starts
            // empty.
            addOrReplaceFileItems(items, false);
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when it is of the same row class.
        CheckableFileItemView view = convertView instanceof CheckableFileItemView
                ? (CheckableFileItemView) convertView : new CheckableFileItemView(parent.getContext());
        FileItem item = (FileItem) getItem(position);
        if (item != null) {
            view.getIcon().setImageResource(item.getIconResId());
            view.getTextViewFileName().setText(item.getName());
            // 只有文件显示勾选标记
            view.getIndicator().setVisibility(
                    item.getFileType() == FileItem.FileType.EDirectory ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    @Override
    protected void sortList() {
        if (mItemList != null) {
            java.util.Collections.sort(mItemList, new FileNameComparator());
        }
    }
}
