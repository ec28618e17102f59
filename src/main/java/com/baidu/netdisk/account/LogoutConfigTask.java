/*
 * On the AsyncTask background thread, deletes every stored login config key of the signed-in
 * account and only then calls ConfigFacade.reset, so the removals always come before the reset.
 */
package com.baidu.netdisk.account;

import android.os.AsyncTask;

import com.baidu.netdisk.util.config.ConfigFacade;

class LogoutConfigTask extends AsyncTask<Void, Void, Void> {

    final AccountUtils accountUtils;

    LogoutConfigTask(AccountUtils accountUtils) {
        this.accountUtils = accountUtils;
    }

    @Override
    protected Void doInBackground(Void... params) {
        clearLoginConfig();
        return null;
    }

    private void clearLoginConfig() {
        // 删除登录帐号的配置项
        ConfigFacade.remove("account_name");

        ConfigFacade.remove("account_uid");
        ConfigFacade.remove("account_phone");
        ConfigFacade.remove("account_bduss");
        ConfigFacade.remove("account_ptoken");
        ConfigFacade.remove("account_stoken");
        ConfigFacade.remove("account_auth");
        ConfigFacade.remove("account_weakpass");
        ConfigFacade.remove("account_email");
        ConfigFacade.remove("account_os_type");
        ConfigFacade.remove("account_os_sex");
        ConfigFacade.remove("account_os_headurl");
        ConfigFacade.remove("account_os_is_binded");
        ConfigFacade.remove("account_os_username");
        ConfigFacade.remove("account_type");

        // The key is spelled frist_login as stored; changing the spelling here would leave the
        // stored entry in place.
        ConfigFacade.remove("frist_login");
        ConfigFacade.reset();
    }
}
