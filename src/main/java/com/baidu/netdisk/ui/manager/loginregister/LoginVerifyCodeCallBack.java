/*
 * Forwards the result for the verify-code image to LoginViewManager's handler as message 2, with
 * arg1 1 for normal login and arg2 the result code. The message then goes to
 * handleVerifyCodeCallBack.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import com.baidu.sapi2.SapiCallBack;

/**
 * 登录验证码图片回调，只转发当前这次请求的结果
 */
class LoginVerifyCodeCallBack implements SapiCallBack {
    final LoginViewManager manager;

    final boolean isNormalLogin;

    LoginVerifyCodeCallBack(LoginViewManager manager, boolean isNormalLogin) {
        this.manager = manager;
        this.isNormalLogin = isNormalLogin;
    }

    @Override
    public void onEvent(int resultCode, Object respObj) {
        if (this != manager.mVerifyCodeCallBack) {
            return;
        }
        manager.mHandler.sendMessage(manager.mHandler.obtainMessage(2, isNormalLogin ? 1 : 0, resultCode, respObj));
    }
}
