/*
 * Sends the file-pick title bar's back click to the activity's list fragment onBackPressed. The
 * select-all callback is left empty, so that button does nothing here.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;

class FilePickTitleListener implements OnFilePickActivityTitleListener {

    private final NetdiskFilelistActivity activity;

    FilePickTitleListener(NetdiskFilelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.mListFragment.onBackPressed();
    }

    @Override
    public void onSelectAllBtnClick() {
    }

}
