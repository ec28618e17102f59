/*
 * Logs the mtj_l_10 statistics event, then switches the pager view to the register page through
 * showRegisterView.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;

/**
 * 切换到注册界面点击事件处理类
 *
 */
class RegisterClickListener implements View.OnClickListener {
    final LoginRegisterPagerView pagerView;

    RegisterClickListener(LoginRegisterPagerView loginRegisterPagerView) {
        this.pagerView = loginRegisterPagerView;
    }

    @Override
    public void onClick(View view) {
        //统计点击：去注册页面
        NetdiskStatisticsLog.logEvent("mtj_l_10");
        pagerView.showRegisterView();
    }
}
