/*
 * Connects the shared title bar to the record screen: the back button finishes the activity, and
 * select-all is given an empty handler.
 */
package com.baidu.netdisk.smsmms.ui;

import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

class RecordTitleBarListener implements CommonTitleBar.OnFilePickActivityTitleListener {
    final SmsmmsRecord recordActivity;

     RecordTitleBarListener(SmsmmsRecord smsmmsrecord) {
        recordActivity = smsmmsrecord;
    }

    @Override
    public void onBackClick()
    {
        recordActivity.finish();
    }

    @Override
    public void onSelectAllBtnClick()
    {
    }
}
