/*
 * About screen. It inflates the agreement_activity layout, shows the app version from
 * GlobalConfig, sets up a title bar whose back button finishes the activity, and wires the
 * agreement button to AboutAgreementClickListener. initParam and initListener use the views looked
 * up in initView, so initView must run before them.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.xcloud.netdisk.R;

/**
 * "关于"页面。
 *
 */
public class AboutActivity extends BaseActivity implements CommonTitleBar.OnFilePickActivityTitleListener {

    private static final String TAG = "AboutActivity";
    private CommonTitleBar mTitleManager;

    /** 显示版本号的TextView */
    private TextView versionTextView;

    /** 协议按钮 */
    private Button agreeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content view is set, which is why it
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.agreement_activity;
    }

    @Override
    protected void initView(Context context) {
        agreeButton = (Button) findViewById(R.id.agreement_button);
        versionTextView = (TextView) findViewById(R.id.version_text);
    }

    @Override
    protected void initParam(Context context) {

        // The version string comes from a format resource filled with GlobalConfig.appVersion.
        String appVersion = getString(R.string.aboout_app_version_text, GlobalConfig.appVersion);
        versionTextView.setText(appVersion);

        // The title bar is created once and reused if initParam runs again.
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }

        //设置标题栏
        mTitleManager.setCenterTitleRes(R.string.about_title_text);
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();
    }

    @Override
    protected Handler initHandler() {
        // No handler is supplied for this screen.
        return null;
    }

    @Override
    protected void initListener(Context context) {
        agreeButton.setOnClickListener(new AboutAgreementClickListener(this));
    }

    @Override
    public void onBackClick() {
        // The back button in the title bar simply closes the screen.
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {

    }
}
