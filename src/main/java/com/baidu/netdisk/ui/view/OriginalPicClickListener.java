/*
 * Connects a click on a view in the image pager footer to the fragment's originalPic. The listener
 * keeps the fragment it was built with and hands it each clicked view unchanged.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

/**
 * Forwards footer original-picture clicks to the fragment, passing the clicked view.
 */
class OriginalPicClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor. Every click goes to this same fragment.
     */
    final ImagePagerFooterToolBarFragment fragment;

    OriginalPicClickListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.originalPic(v);
    }
}
