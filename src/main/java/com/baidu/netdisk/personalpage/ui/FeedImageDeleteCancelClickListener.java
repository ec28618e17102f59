/*
 * Closes the image pager's delete dialog without sending any request when its cancel button is
 * tapped.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

class FeedImageDeleteCancelClickListener implements View.OnClickListener {

    final FeedImagePagerActivity activity;

    FeedImageDeleteCancelClickListener(FeedImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.mDelDialog.dismiss();
    }
}
