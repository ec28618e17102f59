/*
 * Activity that shows a web page of recommended apps in a JavaScript-enabled WebView, under a
 * title bar with only a back action. initParam uses the WebView found in initView, so it relies on
 * initView having run first.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar.OnFilePickActivityTitleListener;
import com.baidu.xcloud.netdisk.R;

public class MoreApp extends BaseActivity implements OnFilePickActivityTitleListener {

    private static final String TAG = "MoreApp";

    private CommonTitleBar mTitleManager;

    private WebView mMoreAppWap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before any content is set, so it precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_app;
    }

    private void initTitle() {
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        // The title is fixed here, unlike detail screens that set it from loaded data.
        mTitleManager.setCenterTitleRes(R.string.title_more_app);

        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();
    }

    @Override
    protected void initView(Context context) {
        mMoreAppWap = (WebView)findViewById(R.id.more_app_wap);
    }

    @Override
    protected void initParam(Context context) {
        mMoreAppWap.getSettings().setJavaScriptEnabled(true);
        mMoreAppWap.loadUrl("http://app.example/wap/client/recommend");
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
    }

    @Override
    public void onBackClick() {
        // The title bar's back action simply closes this activity.
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {

    }
}
