/*
 * Switches the pager view to the login page by calling its showLoginView when the bound view is
 * tapped.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

/**
 * 切换到登录界面点击事件处理类
 *
 */
class LoginClickListener implements View.OnClickListener {
    final LoginRegisterPagerView pagerView;

    LoginClickListener(LoginRegisterPagerView loginRegisterPagerView) {
        this.pagerView = loginRegisterPagerView;
    }

    @Override
    public void onClick(View view) {
        pagerView.showLoginView();
    }
}
