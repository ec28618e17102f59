/*
 * Turns the token obtained after binding into the intent that handleOtherAuth takes.
 */
package com.baidu.netdisk.ui.manager.loginregister;

import android.content.Intent;

import com.baidu.sapi2.BDAccountManager;
import com.baidu.sapi2.ui.AuthBean;

/**
 * 绑定后取到的登录态按第三方登录的结果保存
 */
class LoginTokenCallback implements BDAccountManager.TokenCallback {
    final LoginViewManager manager;

    LoginTokenCallback(LoginViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(AuthBean authBean) {
        // A null result is dropped, so handleOtherAuth is not called at all.
        if (authBean != null) {
            manager.handleOtherAuth(new Intent().putExtra("authSerializable", authBean));
        }
    }
}
