/*
 * Passes a click on the download button to the footer fragment's downloadPic, along with the
 * clicked view.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class DownloadPicClickListener implements View.OnClickListener {
    final ImagePagerFooterToolBarFragment fragment;

    DownloadPicClickListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.downloadPic(v);
    }
}
