/*
 * Lays out a grid of up to nine tiles for entries with at least five files, while counts below
 * five leave the card untouched. The switch hides trailing slots according to count, and the loop
 * then fills only the slots whose fsid_i column is non-empty, with titles hidden.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.baidu.xcloud.netdisk.R;

/**
 * 宫格布局，兼容图片
 */
public class NineFileCard extends FeedCardBase{
    private static final String TAG = "NineFileCard";
    /**
     * Sets the size of mFeedViews; slot i is paired with the cursor columns of suffix i.
     */
    private static final int MAX_COUNT = 9;

    public NineFileCard(Context context) {
        super(context, null, 0);
        mFeedViews = new FeedFileItemView[MAX_COUNT];
        mFeedViews[0] = (FeedFileItemView) findViewById(R.id.file_item_nine_1);
        mFeedViews[1] = (FeedFileItemView) findViewById(R.id.file_item_nine_2);
        mFeedViews[2] = (FeedFileItemView) findViewById(R.id.file_item_nine_3);
        mFeedViews[3] = (FeedFileItemView) findViewById(R.id.file_item_nine_4);
        mFeedViews[4] = (FeedFileItemView) findViewById(R.id.file_item_nine_5);
        mFeedViews[5] = (FeedFileItemView) findViewById(R.id.file_item_nine_6);
        mFeedViews[6] = (FeedFileItemView) findViewById(R.id.file_item_nine_7);
        mFeedViews[7] = (FeedFileItemView) findViewById(R.id.file_item_nine_8);
        mFeedViews[8] = (FeedFileItemView) findViewById(R.id.file_item_nine_9);
    }

    @Override
    public void setData(int count, int displayType, Cursor cursor) {
        // Counts below five change nothing here, so the views keep whatever state they already
        // had.
        if(count >= 5) {
            switch (count) {
                // For example count 5 keeps slot 5's space with INVISIBLE and collapses 6 to 8,
                // count 7 blanks 7 and 8 with INVISIBLE, and a count of nine or more hides
                // nothing.
                case 5: // 少4个
                    mFeedViews[5].setVisibility(View.INVISIBLE);
                    mFeedViews[6].setVisibility(View.GONE);
                    mFeedViews[7].setVisibility(View.GONE);
                    mFeedViews[8].setVisibility(View.GONE);
                    break;
                case 6: // 少3个
                    mFeedViews[6].setVisibility(View.GONE);
                    mFeedViews[7].setVisibility(View.GONE);
                    mFeedViews[8].setVisibility(View.GONE);
                    break;
                case 7: // 少2个
                    mFeedViews[7].setVisibility(View.INVISIBLE);
                    mFeedViews[8].setVisibility(View.INVISIBLE);
                    break;
                case 8: // 少1个
                    mFeedViews[8].setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            for (int i = 0; i < MAX_COUNT; i++) {
                // A slot with an empty fsid_i is neither filled nor changed in visibility here;
                // every filled slot has its title hidden.
                if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fsid_" + i)))) {
                    mFeedViews[i].setShowTitleName(false);
                    fillItem(mFeedViews[i], i, cursor, displayType, 4);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the nine tile ids that the constructor looks up.
        return R.layout.view_feed_file_nine;
    }
}
