/*
 * Forwards SAPI login results to LoginViewManager's handler as message 1, with the login type in
 * arg1 and the result code in arg2.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import android.app.Activity;

import com.baidu.sapi2.callback.LoginCallBack;

/**
 * 登录结果回调，只转发当前这次登录的结果
 */
class LoginEventCallBack implements LoginCallBack {
    final LoginViewManager manager;

    final Activity activity;

    final boolean isNormalLogin;

    LoginEventCallBack(LoginViewManager manager, Activity activity, boolean isNormalLogin) {
        this.manager = manager;
        this.activity = activity;
        this.isNormalLogin = isNormalLogin;
    }

    @Override
    public void onEvent(int resultCode, Object respObj) {
        // A newer login replaces manager.mLoginCallBack, so results of an older attempt are
        // dropped. Results that arrive while the activity is finishing are dropped as well.
        if (this != manager.mLoginCallBack || activity.isFinishing()) {
            return;
        }
        manager.mHandler.sendMessage(manager.mHandler.obtainMessage(1, isNormalLogin ? 1 : 0, resultCode, respObj));
    }
}
