/*
 * Passes a footer click on to the fragment's mListener through onFooterAction, so mListener must
 * be non-null by the time the view is clicked.
 */
package com.baidu.netdisk.ui.view;

import android.view.View;

class FooterListenerClickListener implements View.OnClickListener {
    final ImagePagerFooterToolBarFragment fragment;

    FooterListenerClickListener(ImagePagerFooterToolBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.mListener.onFooterAction();
    }
}
