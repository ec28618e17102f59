/*
 * Passes a click on the delete button to the footer fragment's deletePic, along with the clicked
 * view.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class DeletePicClickListener implements View.OnClickListener {
    final ImagePagerFooterToolBarFragment fragment;

    DeletePicClickListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.deletePic(v);
    }
}
