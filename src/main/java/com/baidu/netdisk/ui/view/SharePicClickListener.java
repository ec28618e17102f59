/*
 * Passes a click on the share button to the footer fragment's sharePic, along with the clicked
 * view.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class SharePicClickListener implements View.OnClickListener {
    final ImagePagerFooterToolBarFragment fragment;

    SharePicClickListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.sharePic(v);
    }
}
