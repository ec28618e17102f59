/*
 * Relays a registration result to the activity's handler as message 1, with the result code in
 * arg2, and drops results from any callback that a newer request has replaced.
 */
package com.baidu.sapi2.ui;

import com.baidu.sapi2.SapiCallBack;

/**
 * 注册回调
 * 
 */
class PhoneRegCallBack implements SapiCallBack {
    final SmsCodeActivity   activity;

    PhoneRegCallBack(SmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int resultCode, Object respObj) {
        if (this != activity.mPhoneRegCallBack) {
            return;
        }
        // 1: 注册返回
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(
                1, 0, resultCode, respObj));
    }
}
