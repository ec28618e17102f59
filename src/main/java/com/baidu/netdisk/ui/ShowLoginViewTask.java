/*
 * Switches the login/register pager view to its login page when run.
 */
package com.baidu.netdisk.ui;

class ShowLoginViewTask implements Runnable {
    final LoginRegisterActivity activity;

    ShowLoginViewTask(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mLoginRegisterPagerView.showLoginView();
    }
}
