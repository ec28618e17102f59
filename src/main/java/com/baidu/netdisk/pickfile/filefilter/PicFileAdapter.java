/*
 * Supplies the grid cells of a picture picker, each showing a file's thumbnail, with items sorted
 * by FileTimeComparator. getItemView builds a GridCheckableLayout or reuses a recycled one,
 * keeping a ThumbnailHolder in the view tag, then sets the cell's checked state and asks
 * ImageLoaderManager to draw the thumbnail. setChoiceMode keeps the adapter's mode and the
 * GridViewEx's mode the same, and checked states are read back from the grid. Scroll callbacks
 * store the first visible position, the visible count and whether the list is moving.
 */
package com.baidu.netdisk.pickfile.filefilter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.baidu.netdisk.pickfile.AbstractFileListAdapter;
import com.baidu.netdisk.pickfile.FileTimeComparator;
import com.baidu.netdisk.pickfile.MimeFileItem;
import com.baidu.netdisk.ui.widget.GridCheckableLayout;
import com.baidu.netdisk.ui.widget.GridViewEx;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.xcloud.netdisk.R;

import java.util.Collections;

public class PicFileAdapter extends AbstractFileListAdapter implements AbsListView.OnScrollListener {

    private static final String TAG = "AlbumFileAdapter";

    // 视图中item的Index
    private ValueHolder<Integer> currentFirstVisibleItem = new ValueHolder<Integer>(0);

    // 视图中item的数量
    private ValueHolder<Integer> currentVisibleItemCount = new ValueHolder<Integer>(0);

    // 是否滚动状态
    private ValueHolder<Boolean> isScrollState = new ValueHolder<Boolean>(false);

    /**
     * Holds only CHOICE_MODE_NONE or CHOICE_MODE_MULTIPLE, because setChoiceMode ignores any other
     * value; getItemView reads it to decide how cells show selection.
     */
    private int mChoiceMode;

    protected Context mContext;

    private GridViewEx mGridView;

    public PicFileAdapter(Activity context, GridViewEx gridView){
        mContext = context;
        this.mGridView = gridView;
        // Every adapter starts with no selection until setChoiceMode switches it.
        mChoiceMode = AbsListView.CHOICE_MODE_NONE;
        notifyDataSetChanged();
    }

    @Override
    protected void sortList() {
        // The resulting order is whatever FileTimeComparator defines.
        Collections.sort(mItemList, new FileTimeComparator());
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        View result;
        MimeFileItem item = (MimeFileItem) getItem(position);
        // If getItem has nothing for this position, the grid gets null instead of a cell.
        if (item == null) {
            Logger.log(TAG, "getItemView-----");
            return null;
        }

        ThumbnailHolder viewHolder;
        // A recycled convertView must carry the ThumbnailHolder tag set in this branch, or the
        // cast below fails.
        if (convertView == null) {
            GridCheckableLayout v = new GridCheckableLayout(mContext);
            v.mThumbnail.setAdjustViewBounds(false);
            // A new cell takes its mode from the grid, which setChoiceMode keeps equal to
            // mChoiceMode.
            v.setChoiceMode(mGridView.getChoiceMode());
            result = v;
            viewHolder = new ThumbnailHolder(this);
            viewHolder.thumbnail = v.mThumbnail;
            result.setTag(viewHolder);
        } else {
            viewHolder = (ThumbnailHolder) convertView.getTag();
            result = convertView;
        }
        if (result instanceof GridCheckableLayout) {
            GridCheckableLayout gridFileViewContainer = (GridCheckableLayout) result;
            if (getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
                // The checked state is set on every bind, so a recycled cell never keeps the check
                // mark of the item it showed before.
                gridFileViewContainer.setChecked(getGridView().hasCheckId(position));
                Logger.log(TAG, "getItemView----CHOICE_MODE_MULTIPLE-");
            } else {
                // A recycled cell may still be in multiple mode from earlier, so it is reset here.
                gridFileViewContainer.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                Logger.log(TAG, "getItemView----CHOICE_MODE_NONE-");
            }

            // Loads the thumbnail from the file path at grid size, with the no-shadow image icon
            // as placeholder.
            ImageLoaderManager.getInstance().displayStubThumbnail(item.getFilePath(),
                    ThumbnailSizeType.GRID_THUMBNAIL_SIZE, viewHolder.thumbnail,
                    R.drawable.icon_list_large_image_no_shadow, null);
        }
        return result;
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    public GridViewEx getGridView() {
        return mGridView;
    }

    public void setChoiceMode(final int choiceMode) {
        // Any other mode is dropped silently; the two accepted ones update the grid too and redraw
        // all cells.
        switch (choiceMode) {
            case AbsListView.CHOICE_MODE_NONE:
            case AbsListView.CHOICE_MODE_MULTIPLE:
                mChoiceMode = choiceMode;
                mGridView.setChoiceMode(choiceMode);
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        currentFirstVisibleItem.setValue(firstVisibleItem);
        currentVisibleItemCount.setValue(visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count as scrolling; only the idle state clears it.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollState.setValue(false);
        } else {
            isScrollState.setValue(true);
        }
    }
}
