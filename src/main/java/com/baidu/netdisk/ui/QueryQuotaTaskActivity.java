/*
 * Shows the quota task page in a full-screen web view without a window title. onCreate starts a
 * QueryQuotaTask and then loads an expansion URL that carries the account's session token. The
 * title bar's back button closes the page, and other screens open it through the static
 * startActivity, which also logs a statistics event.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.xcloud.netdisk.R;

public class QueryQuotaTaskActivity extends BaseActivity implements CommonTitleBar.OnFilePickActivityTitleListener {

    WebView mContentView;
    TextView mLoadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.query_quota_task_activity;
    }

    @Override
    protected void initView(Context context){
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setCenterTitleRes(R.string.quota_task);
        titleBar.setTitleListener(this);
        titleBar.showTitleWithoutRight();
        mContentView = (WebView)findViewById(R.id.wv_content);
        // Page navigation is handed to QueryQuotaWebViewClient, which gets this activity in its
        // constructor.
        mContentView.setWebViewClient(new QueryQuotaWebViewClient(this));
        WebSettings webSettings = mContentView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // JavaScript is turned on so the remote page can run its scripts, and zoom is turned off.
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each visit fetch the page again rather than show stored content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mLoadingView = (TextView)findViewById(R.id.tv_loading);
    }

    @Override
    protected void initParam(Context context) {

    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {

    }

    /**
     * The server URL is a format string, and the BDUSS session token fills its placeholder before
     * the web view loads it.
     */
    private void loadUrl() {
        String bduss = AccountUtils.getInstance().getBduss();
        String url = String.format(ServerUrls.getExpansionUrl(), bduss);
        mContentView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before the content view is set, so it runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        QueryQuotaTask queryQuotaTask = new QueryQuotaTask(this);
        // The task is started before the page load, and the two run side by side.
        queryQuotaTask.execute();
        // loadUrl uses mContentView, which initView assigns, so it must come after the base setup.
        loadUrl();
    }

    static void startActivity(Activity activity){
        NetdiskStatisticsLog.logEvent("query_quota_page_start");
        // The intent is built from the application context, while the launch itself still goes
        // through the calling activity.
        Intent intent = new Intent(activity.getApplicationContext(), QueryQuotaTaskActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSelectAllBtnClick() {

    }
}
