/*
 * Closes the footer fragment's mDelDialog when the cancel button is clicked, and sends no delete
 * request.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class DelFileCancelClickListener implements View.OnClickListener {
    final ImagePagerFooterToolBarFragment fragment;

    DelFileCancelClickListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mDelDialog.dismiss();
    }
}
