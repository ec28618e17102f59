/*
 * Lets one file screen show the same data as either a list or a grid. A single MyNetdiskAdapter
 * backs both views, so cursor changes and item reads go through it in either mode. viewMode
 * chooses which view is visible and which one receives check-state, choice-mode and scroll calls.
 * toggleViewMode flips the mode and swaps the two views' visibility.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;

import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.module.pullrefresh.PullToRefreshGridView;
import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.util.Logger;

/**
 * 私有云界面模式切换类，使一个job能够分别使用list/grid来展示数据
 */
public class ViewModeSwitcher {

    private PullWidgetListView listView;
    PullToRefreshGridView gridView;
    private MyNetdiskAdapter adapter;
    /**
     * toggleViewMode is the only writer, and it flips between these two values.
     */
    private int viewMode = 0; // 0=list ,1=grid

    /**
     * Only stored and returned here; callers decide what it indexes.
     */
    private int position = 0;

    private final Context context;

    public ViewModeSwitcher(Context context, PullWidgetListView listView, PullToRefreshGridView gridView, FileSystemProviderHelper directoryFilter) {
        this.context = context;
        this.listView = listView;
        this.gridView = gridView;
        // Both views start hidden, and nothing is shown until setCurrentVisibility or
        // toggleViewMode is called.
        this.listView.setVisibility(View.GONE);
        this.gridView.setVisibility(View.GONE);
        // The one adapter is set on both views, so loaded data appears in whichever view is
        // visible; it also receives this switcher and the directoryFilter.
        adapter = new MyNetdiskAdapter(this, context, directoryFilter);
        this.listView.setAdapter(adapter);
        this.gridView.setAdapter(adapter);
    }

    protected boolean isAdapterEmpty() {
        return adapter.isEmpty();
    }

    int getCount() {
        return adapter.getCount();
    }

    /**
     * Applies the visibility to the current view only and leaves the other view as it is.
     */
    void setCurrentVisibility(int visibility) {
        if (viewMode == 0) {
            listView.setVisibility(visibility);
        } else if (viewMode == 1) {
            gridView.setVisibility(visibility);
        }
    }

    void scrollToTop() {
        // An empty adapter skips the scroll.
        if (getCount() > 0) {
            if (viewMode == 0) {
                Logger.debug("ViewModeSwitcher", "listview setselection 0 count=" + getCount());
                listView.setSelection(0);
            } else if (viewMode == 1) {
                Logger.debug("ViewModeSwitcher", "gridview setselection 0 count=" + getCount());
                // The grid selection is posted to the grid's queue through GridScrollToTopRunnable
                // rather than set directly, so it runs later on the UI thread.
                gridView.post(new GridScrollToTopRunnable(this));
            }
        }
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getViewMode() {
        return viewMode;
    }

    ObjectCursor<FileWrapper> getItem(int position){
        return adapter.getItem(position);
    }

    Cursor swapCursor(Cursor cursor) {
        return adapter.swapCursor(cursor);
    }

    void changeCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
    }

    // 视图模式切换
    void toggleViewMode() {
        // For example, from list mode 0 this sets 1, hides the list and shows the grid; a second
        // call restores the list.
        if (viewMode == 0) {
            viewMode = 1;
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else {
            viewMode = 0;
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when viewMode is neither 0 nor 1; isItemChecked copes with that.
     */
    SparseBooleanArray getCheckedItemPositions() {
        SparseBooleanArray ret = null;
        if (viewMode == 0) {
            ret = listView.getCheckedItemPositions();
        } else if (viewMode == 1) {
            ret = gridView.getCheckedItemPositions();
        }
        return ret;
    }

    // 设置全选状态
    void setAllItemChecked(boolean value) {
        // Like the other check-state calls, this touches only the current view, so the hidden
        // view's checks are not synced.
        if (viewMode == 0) {
            listView.setAllItemChecked(value);
        } else if (viewMode == 1) {
            gridView.setAllItemChecked(value);
        }
    }

    // 设置当前选中状态
    void setCurrentItemChecked(int position) {
        if (viewMode == 0) {
            listView.setCurrentItemChecked(position);
        } else if (viewMode == 1) {
            gridView.setCurrentItemChecked(position);
        }
    }

    // 清楚当前选中状态
    void clearCurrentItemChecked(int position) {
        if (viewMode == 0) {
            listView.clearCurrentItemChecked(position);
        } else if (viewMode == 1) {
            gridView.clearCurrentItemChecked(position);
        }
    }

    /**
     * The mode is set on the current view only, so after toggleViewMode the other view keeps its
     * own choice mode.
     */
    void setChoiceMode(int mode) {
        if (viewMode == 0) {
            listView.setChoiceMode(mode);
        } else if (viewMode == 1) {
            gridView.setChoiceMode(mode);
        }
    }

    int getChoiceMode() {
        int ret = 0;
        if (viewMode == 0) {
            ret = listView.getChoiceMode();
        } else if (viewMode == 1) {
            ret = gridView.getChoiceMode();
        }
        return ret;
    }

    boolean hasCheckId(int value) {
        boolean ret = false;
        ret = gridView.hasCheckId(value);
        return ret;
    }

    int getHeaderViewsCount() {
        int ret = 0;
        // Header views are counted only in list mode; in grid mode this returns 0.
        if (viewMode == 0) {
            ret = listView.getHeaderViewsCount();
        }
        return ret;
    }
    /**
     * 当前分类（FileBrowser.FilterType的序号），由所在的MyNetdiskActivity决定
     */
    int getFilterType() {
        // context must be a MyNetdiskActivity, or this cast throws ClassCastException.
        return ((MyNetdiskActivity) context).getCurrentCategory();
    }

    /**
     * 图标样式随视图模式：0列表，1宫格
     */
    int getIconType() {
        return viewMode;
    }

    boolean isItemChecked(int position) {
        // A null array or an unset position counts as unchecked; for example, if position 3 is
        // absent, this returns false.
        SparseBooleanArray checked = getCheckedItemPositions();
        return checked != null && checked.get(position);
    }
}
