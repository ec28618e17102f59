/*
 * Card with three file slots from the view_feed_file_three layout. setData fills them only when
 * its position argument is 3. Each slot first has its title hidden and is then filled from cursor
 * file indexes 0 to 2 with a count of 3.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Context;
import android.database.Cursor;

import com.baidu.xcloud.netdisk.R;

public class ThreeFileCard extends FeedCardBase {

    private static final String TAG = "MultiFileCard";
    /**
     * Sizes mFeedViews and bounds the fill loop, so it must match the three views looked up below.
     */
    private static final int MAX_COUNT = 3;
    public ThreeFileCard(Context context) {
        super(context, null, 0);
        mFeedViews = new FeedFileItemView[MAX_COUNT];
        mFeedViews[0] = (FeedFileItemView) findViewById(R.id.file_item_there_1);
        mFeedViews[1] = (FeedFileItemView) findViewById(R.id.file_item_there_2);
        mFeedViews[2] = (FeedFileItemView) findViewById(R.id.file_item_there_3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_feed_file_three;
    }

    @Override
    public void setData(int posformelt, int feedType, Cursor mItem) {
        // Any other value leaves all three slots as they were last filled.
        if (posformelt == 3) {
            for (int i = 0; i < MAX_COUNT; i++) {
                mFeedViews[i].setShowTitleName(false);
                fillItem(mFeedViews[i], i, mItem, feedType, 3);
            }
        }
    }
}
