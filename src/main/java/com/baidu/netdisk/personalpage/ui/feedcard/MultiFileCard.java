/*
 * Fills a grid of up to four FeedFileItemView tiles from the cursor, giving each tile a
 * density-scaled size and leaving its content to fillItem. Video entries use two large tiles in
 * slots 0 and 2, showing cursor items 0 and 1. Every other type uses four small tiles, where the
 * slot index equals the item index.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.xcloud.netdisk.R;

/**
 * 卡片形式Layout，文件张数一致，图片，视频，列表统一区分，布局文件和类名称区分、
 * <p/>
 * 宫格布局兼容图片和列表
 */
public class MultiFileCard extends FeedCardBase {
    private static final String TAG = "MultiFileCard";
    /**
     * Sets the size of mFeedViews; the constructor fills every slot by id.
     */
    private static final int MAX_COUNT = 4;

    public MultiFileCard(Context context) {
        super(context, null, 0);
        mFeedViews = new FeedFileItemView[MAX_COUNT];
        mFeedViews[0] = (FeedFileItemView) findViewById(R.id.file_item_even_1);
        mFeedViews[1] = (FeedFileItemView) findViewById(R.id.file_item_even_2);
        mFeedViews[2] = (FeedFileItemView) findViewById(R.id.file_item_even_3);
        mFeedViews[3] = (FeedFileItemView) findViewById(R.id.file_item_even_4);
    }

    /**
     * 计算真实的view个数
     */
    @Override
    public void setData(int count, int displayType, Cursor cursor) {
        // For video, slots 1 and 3 are GONE and slot 2 shows cursor item 1, so only two tiles,
        // each 280 by 175 scaled by density, are visible.
        if (FileHelper.FileType.VIDEO == FileHelper.FileType.fromTypeCode(displayType)) {
            int width = DisplayUtils.scaleByDensity(280);
            int height = DisplayUtils.scaleByDensity(175);
            mFeedViews[0].setWidthAndHeight(width, height);
            fillItem(mFeedViews[0], 0, cursor, displayType, 2);
            mFeedViews[1].setVisibility(View.GONE);
            mFeedViews[2].setWidthAndHeight(width, height);
            fillItem(mFeedViews[2], 1, cursor, displayType, 2);
            mFeedViews[3].setVisibility(View.GONE);
        } else {
            int width = DisplayUtils.scaleByDensity(139);
            int height = DisplayUtils.scaleByDensity(138);
            // For example count 2 collapses slots 2 and 3, count 3 keeps slot 3's space with
            // INVISIBLE, and count 4 hides nothing; fillItem still runs for all four slots.
            if (count == 2) {
                mFeedViews[2].setVisibility(View.GONE);
                mFeedViews[3].setVisibility(View.GONE);
            }

            if (count == 3) {
                mFeedViews[3].setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < MAX_COUNT; i++) {
                mFeedViews[i].setWidthAndHeight(width, height);
                // Image tiles hide their title text; other types keep the item view's default.
                if(FileHelper.FileType.IMAGE == FileHelper.FileType.fromTypeCode(displayType)) {
                    mFeedViews[i].setShowTitleName(false);
                }
                fillItem(mFeedViews[i], i, cursor, displayType, 2);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_feed_file_even;
    }
}
