/*
 * Hosts a two-page ViewPager whose MainPagerAdapter supplies the pages and also listens for page
 * changes, starting on the page named by the launching intent. Its public methods let other code
 * close the activity, show or hide the current tab bar, start a login or clear the feed red dot.
 * onCreate registers the adapter with FinishedIndicatorHelper and a RedDotReceiver with the local
 * broadcast manager, and onDestroy undoes both, so these registrations last exactly as long as the
 * activity.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.filetransfer.ui.FinishedIndicatorHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 * 主界面：两页ViewPager，每页底部一组tab，tab页面由LocalActivityManager嵌入（见MainPagerAdapter）
 */
public class MainActivity extends ActivityGroup {
    private static final String TAG = "MainActivity";

    /**
     * login() and onActivityResult must share this code for a successful login to refresh the
     * tabs.
     */
    private static final int REQUEST_LOGIN = 1;

    MainPagerAdapter mPagerAdapter;

    private ViewPager mViewPager;

    private RedDotReceiver mRedDotReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mPagerAdapter = new MainPagerAdapter(this);
        // Without the extra the personal page is shown; the adapter learns the page before it is
        // attached to the ViewPager.
        int page = getIntent().getIntExtra(MainPagerAdapter.PAGE_INDEX_KEY, MainPagerAdapter.INDEX_PERSONAL_PAGE);
        mPagerAdapter.setCurrentPage(page);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPagerAdapter);
        mViewPager.setCurrentItem(page);
        // Matched by removeSwitch and unregister in onDestroy, which run in the reverse order.
        FinishedIndicatorHelper.getInstance().register();
        FinishedIndicatorHelper.getInstance().addSwitch(mPagerAdapter);
        mRedDotReceiver = new RedDotReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mRedDotReceiver,
                new IntentFilter("com.baidu.netdisk.personalpage.ACTION_GET_REFRESH_COUNT"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(TAG, "onNewIntent " + intent);
        setIntent(intent);
        // Without the extra the current page is kept, but handleIntent still sees every new
        // intent.
        if (intent.hasExtra(MainPagerAdapter.PAGE_INDEX_KEY)) {
            int page = intent.getIntExtra(MainPagerAdapter.PAGE_INDEX_KEY, MainPagerAdapter.INDEX_PERSONAL_PAGE);
            mPagerAdapter.setCurrentPage(page);
            mViewPager.setCurrentItem(page);
        }
        mPagerAdapter.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 匿名用户登录成功后重新加载各tab
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            mPagerAdapter.refreshAllTabs();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRedDotReceiver);
        FinishedIndicatorHelper.getInstance().removeSwitch(mPagerAdapter);
        FinishedIndicatorHelper.getInstance().unregister();
        super.onDestroy();
    }

    /**
     * 由tab页面在最外层按返回键时调用
     */
    public void back() {
        finish();
    }

    public void showTabs() {
        // Only the current page's tab group changes; GONE also frees its layout space.
        mPagerAdapter.getCurrentTabGroup().setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        mPagerAdapter.getCurrentTabGroup().setVisibility(View.GONE);
    }

    /**
     * 匿名用户从tab页面发起登录
     */
    public void login() {
        LoginRegisterActivity.startActivityForResultFromAnonymouse(this, REQUEST_LOGIN);
    }

    /**
     * 首页已刷新，清除红点
     */
    public void clearUpdate() {
        mPagerAdapter.resetFeedTab();
    }

    /**
     * 切换页面后，把新页面当前的tab Activity放到栈顶
     */
    void refreshSwitch(int page) {
        // A null or non-BaseActivity result from the adapter fails the instanceof check and is
        // skipped.
        Activity activity = mPagerAdapter.getCurrentActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity.refreshTopActivity((BaseActivity) activity);
        }
    }
}
