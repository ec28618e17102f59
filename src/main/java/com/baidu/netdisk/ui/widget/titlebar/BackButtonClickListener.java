/*
 * Relays a back-button click to the title bar's BaseTitleBar mClickListener. The field is read at
 * click time, so the click follows whichever listener the bar holds then.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.view.View;

/**
 * 返回按钮的监听器。
 *
 */
class BackButtonClickListener implements View.OnClickListener {

    final BaseTitleBar titleBar;

    BackButtonClickListener(BaseTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.mClickListener.onBackButtonClicked();
    }
}
