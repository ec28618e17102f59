/*
 * Posts the result of the registration data check to RegisterViewManager's handler as message 1,
 * with arg2 the result code; arg1 is always 0 and RegisterViewHandler does not read it.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import com.baidu.sapi2.SapiCallBack;

/**
 * 注册请求回调，只转发当前这次请求的结果
 */
class RegDataCheckCallBack implements SapiCallBack {
    final RegisterViewManager manager;

    RegDataCheckCallBack(RegisterViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEvent(int resultCode, Object respObj) {
        if (this != manager.mRegDataCheckCallBack) {
            return;
        }
        manager.mHandler.sendMessage(manager.mHandler.obtainMessage(1, 0, resultCode, respObj));
    }
}
