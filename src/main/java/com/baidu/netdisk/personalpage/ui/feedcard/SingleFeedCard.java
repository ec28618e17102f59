/*
 * Card with one file slot, taken from the view_feed_file_one layout. setData ignores its position
 * argument and always fills that slot from cursor file index 0 with a count of 1.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Context;
import android.database.Cursor;

import com.baidu.xcloud.netdisk.R;

public class SingleFeedCard extends FeedCardBase {

    private static final String TAG = "SingleImageFeedCard";

    public SingleFeedCard(Context context) {
        super(context);
        mFeedViews = new FeedFileItemView[1];
        mFeedViews[0] = (FeedFileItemView) findViewById(R.id.feed_itme_single);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.view_feed_file_one;
    }

    @Override
    public void setData(int posformelt, int feedType, Cursor mItem) {
        fillItem(mFeedViews[0], 0, mItem, feedType, 1);
    }
}
