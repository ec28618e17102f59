/*
 * Runs registration callbacks on the handler's thread. what 1 goes to the data check, 2 to the
 * verify code and 3 to the SMS code handler, and arg1 is never read.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import android.os.Handler;
import android.os.Message;

/**
 * 把注册相关回调转到界面线程，arg2为结果码
 */
class RegisterViewHandler extends Handler {
    final RegisterViewManager manager;

    RegisterViewHandler(RegisterViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                manager.handleRegDataCheckCallBack(msg.arg2, msg.obj);
                break;
            case 2:
                manager.handleVerifyCodeCallBack(msg.arg2, msg.obj);
                break;
            case 3:
                manager.handleSmsCodeCallBack(msg.arg2, msg.obj);
                break;
            default:
                // Unknown message codes are dropped silently.
                break;
        }
    }
}
