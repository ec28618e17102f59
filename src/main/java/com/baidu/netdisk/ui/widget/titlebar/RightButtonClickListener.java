/*
 * Relays a right-button click to onRightButtonClicked on the BaseTitleBar mClickListener. The
 * field is read at click time, so later listener changes apply.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.view.View;

/**
 * 右侧按钮点击监听器。
 *
 */
class RightButtonClickListener implements View.OnClickListener {

    final BaseTitleBar titleBar;

    RightButtonClickListener(BaseTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.mClickListener.onRightButtonClicked();
    }
}
