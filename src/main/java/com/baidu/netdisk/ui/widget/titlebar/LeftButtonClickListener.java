/*
 * Relays a left-area click to MyNetdiskTitleBar's own mClickListener. That field hides the base
 * class field and has type IMynetdiskTitleBarClickListener, which is why onLeftButtonClicked can
 * be called on it.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.view.View;

/**
 * Mynetdisk标题栏左侧按钮点击监听器。
 *
 */
class LeftButtonClickListener implements View.OnClickListener {

    final MyNetdiskTitleBar titleBar;

    LeftButtonClickListener(MyNetdiskTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.mClickListener.onLeftButtonClicked();
    }
}
