/*
 * Switches the login/register pager view to its registration page when run.
 */
package com.baidu.netdisk.ui;

class ShowRegisterViewTask implements Runnable {
    final LoginRegisterActivity activity;

    ShowRegisterViewTask(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mLoginRegisterPagerView.showRegisterView();
    }
}
