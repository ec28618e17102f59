/*
 * Runs on the looper of the thread that created it and dispatches on what: for 1 and 2, arg2 is
 * the result code and obj the response, both passed to the activity.
 */
package com.baidu.sapi2.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 处理回调结果和重发倒计时的handler
 * 
 */
class SmsCodeHandler extends Handler {
    final SmsCodeActivity activity;

    SmsCodeHandler(SmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 注册后的返回
                activity.handlePhoneRegCallBack(msg.arg2, msg.obj);
                break;
            case 2: // 获取验证码后的返回
                activity.handleSmsCodeCallBack(msg.arg2, msg.obj);
                break;
            // For 3, arg2 holds the remaining countdown seconds, which handleCalculateResent may
            // post again.
            case 3:// 重新可点击时间
                activity.handleCalculateResent(msg.arg2);
                break;
            default:
                break;
        }
    }
}
