/*
 * Placeholder tab screen for anonymous users whose only action is a login button. A click logs a
 * statistics event and asks the hosting MainActivity to start login.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.xcloud.netdisk.R;

/**
 * Tab匿名时的空白提示界面，提示需要登录了才能使用此功能
 */
public class AnonymousFilelistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AnonymouseFilelistActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anonymous_filelist_activity;
    }

    @Override
    protected void initView(final Context context) {
        // Click handling is wired here rather than in initListener, which stays empty.
        final Button btnLogin = (Button) findViewById(R.id.btn_anonymous_login);
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void initParam(final Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {

    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_anonymous_login:
                NetdiskStatisticsLog.logEvent("mtj_w_06");
                // Requires this activity to be embedded as a child of MainActivity, since
                // getParent is cast to it directly.
                final MainActivity activity = (MainActivity) getParent();
                activity.login();
                break;
        }
    }

}
