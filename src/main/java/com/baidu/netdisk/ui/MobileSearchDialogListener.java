/*
 * Dialog listener for the phone-search setting. On confirm it reads config_mobile_search (default
 * false), calls mobileSearchSwitch with that value only when it is false, and dismisses the
 * dialog. Cancel does nothing.
 */
package com.baidu.netdisk.ui;

import android.app.Dialog;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * 手机内容搜索设置dialog点击监听器
 */
class MobileSearchDialogListener implements DialogCtrListener {

    final MobileSearchSettings settings;

    final Dialog dialog;

    MobileSearchDialogListener(MobileSearchSettings settings, Dialog dialog) {
        this.settings = settings;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        boolean preSettingStatus = SafeConfigFacade.getBooleanOrDefault("config_mobile_search", false);
        // 配置未开启时，按当前配置切换搜索开关
        if (!preSettingStatus) {
            settings.mobileSearchSwitch(preSettingStatus);
        }
        dialog.dismiss();
    }

    @Override
    public void onCancel() {
    }

}
