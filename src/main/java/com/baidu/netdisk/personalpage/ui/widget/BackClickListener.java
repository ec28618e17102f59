/*
 * Forwards any click on the title bar's back image to the bar's mClickListener as
 * onBackButtonClicked.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final PersonalHomeTitleBar titleBar;

    BackClickListener(PersonalHomeTitleBar pTitleBar){
        titleBar = pTitleBar;
    }

    @Override
    public void onClick(View arg0) {
        titleBar.mClickListener.onBackButtonClicked();

    }

}
