/*
 * Relays an SMS-code request result to the activity's handler as message 2, with the result code
 * in arg2, and ignores callbacks that a newer request has replaced.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallBack;

/**
 * 获取短信回调
 * 
 */
class SmsCodeCallBack implements SapiCallBack {
    final SmsCodeActivity activity;

    SmsCodeCallBack(SmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int resultCode, Object respObj) {
        if (this != activity.mSmsCodeCallBack) {
            return;
        }
        // 2: 获取短信返回
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(
                2, 0, resultCode, respObj));
    }
}
