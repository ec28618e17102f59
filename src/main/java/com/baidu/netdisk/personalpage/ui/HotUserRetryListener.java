/*
 * Retry in the hot user fragment shows the loading text and fetches users by type with the flag
 * false.
 */
package com.baidu.netdisk.personalpage.ui;

import android.view.View;

class HotUserRetryListener implements View.OnClickListener {

    final HotUserFragment fragment;

    HotUserRetryListener(HotUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mTextViewLoading.setVisibility(View.VISIBLE);
        fragment.getHotUserByType(false);
    }
}
