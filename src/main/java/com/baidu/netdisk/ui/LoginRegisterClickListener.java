/*
 * Handles a click on the login/register screen: in browser-launcher style it resets that style and
 * closes the app, style 101 returns RESULT_OK to the caller, and any other style goes to the
 * guidance page.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.util.config.ConfigFacade;

class LoginRegisterClickListener implements View.OnClickListener {
    final LoginRegisterActivity activity;

    LoginRegisterClickListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (ConfigFacade.getBoolean("IS_BROWSER_LAUNCHER_STYLE")) {
            activity.resetLauncherStyle(false);
            BaseActivity.closeApplication();
        } else {
            if (101 == activity.style) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.gotoGuidencePage();
            }
        }
    }
}
