/*
 * Runs login and verify-code results on the handler's thread and routes them by what: 1 goes to
 * handleLoginCallBack, 2 to handleVerifyCodeCallBack, and other codes are ignored.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import android.os.Handler;
import android.os.Message;

/**
 * 把登录和验证码回调转到界面线程：arg1为1表示普通登录、0表示手机登录，arg2为结果码
 */
class LoginHandler extends Handler {
    final LoginViewManager manager;

    LoginHandler(LoginViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                manager.handleLoginCallBack(msg.arg1 == 1, msg.arg2, msg.obj);
                break;
            case 2:
                manager.handleVerifyCodeCallBack(msg.arg1 == 1, msg.arg2, msg.obj);
                break;
            default:
                break;
        }
    }
}
