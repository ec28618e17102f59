/*
 * Posts the registration verify-code result to RegisterViewManager's handler as message 2, which
 * RegisterViewHandler passes to handleVerifyCodeCallBack with the result code from arg2.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import com.baidu.sapi2.SapiCallBack;

/**
 * 注册请求回调，只转发当前这次请求的结果
 */
class RegisterVerifyCodeCallBack implements SapiCallBack {
    final RegisterViewManager manager;

    RegisterVerifyCodeCallBack(RegisterViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int resultCode, Object respObj) {
        if (this != manager.mVerifyCodeCallBack) {
            return;
        }
        manager.mHandler.sendMessage(manager.mHandler.obtainMessage(2, 0, resultCode, respObj));
    }
}
