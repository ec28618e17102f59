/*
 * Shows the remote legal agreement page in a WebView below a common title bar. onCreate builds the
 * screen and starts the page load once, the title bar's back action finishes the activity, and
 * onDestroy releases the WebView before the base teardown.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 * 加载'法律'页面:<br/>
 * 展示的是远端的协议文本<br/>
 *
 */
public class AgreementActivity extends BaseActivity implements
        CommonTitleBar.OnFilePickActivityTitleListener {
    private WebView webview;
    private CommonTitleBar mTitleManager;
    private static final String ABOUT_FILE_LOCAL = "file:///android_asset/about.html";
    private static final String ABOUT_FILE_NET = "http://netdisk.example/netdisk/duty_mobi/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView because Android accepts window features only before
        // content is added; the custom title bar takes the place of the system one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_activity);

        webview = (WebView) findViewById(R.id.webView);
        webview.setBackgroundResource(R.color.white);
        // A failure while starting the load is only logged, so the screen still opens with its
        // title bar and an empty page.
        try {
            // 远端读取地址
            webview.loadUrl(ABOUT_FILE_NET);
        } catch (Exception e) {
            Logger.d("AboutActivity", e.getMessage(), e);
        }
        webview.setWebViewClient(new AgreementWebViewClient(this));
        if (mTitleManager == null) {
            mTitleManager = new CommonTitleBar(this);
        }
        mTitleManager.setCenterTitleRes(R.string.protocol_text);
        mTitleManager.setTitleListener(this);
        mTitleManager.showTitleWithoutRight();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity torn down before onCreate assigned webview; the view
        // is destroyed before super.onDestroy runs.
        if (webview != null) {
            webview.destroyDrawingCache();
            webview.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {
        // do nothing
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context ctx) {

    }

    @Override
    protected void initParam(Context ctx) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context ctx) {

    }
}
