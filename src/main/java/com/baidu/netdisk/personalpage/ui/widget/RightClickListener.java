/*
 * Forwards any click on the title bar's right-hand go-home image to the bar's mClickListener as
 * onRightButtonClicked.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.view.View;

class RightClickListener implements View.OnClickListener {

    final PersonalHomeTitleBar titleBar;

    RightClickListener(PersonalHomeTitleBar pTitleBar){
        titleBar = pTitleBar;
    }

    @Override
    public void onClick(View arg0) {
        titleBar.mClickListener.onRightButtonClicked();

    }

}
