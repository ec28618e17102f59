/*
 * Hosts the feed stream in a FeedListFragment placed in the feed_list container. It also listens
 * on the local broadcast manager for follow additions, which it hands to FeedListRefreshReceiver.
 * On a fresh start it creates the fragment; after recreation it finds the restored one by its
 * class-name tag. onNewIntent compares the account's anonymous state with the value recorded
 * earlier. If the user was anonymous and is no longer, it swaps in a new fragment. refresh
 * forwards to the current fragment.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.ui.feedcard.FeedListFragment;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

/**
 *
 * Feed流的UI界面。
 */
public class FeedListActivity extends BaseActivity {

    private static final String TAG = "FeedListActivity";

    /**
     * Anonymous state as last recorded by initParam or onNewIntent, used to detect a change from
     * anonymous to signed in.
     */
    private boolean mIsAnoymous;

    /**
     * Receiver registered in onCreate and unregistered in onDestroy; the same instance must be
     * used for both calls.
     */
    private BroadcastReceiver mUpdateBroadcastReceiver = new FeedListRefreshReceiver(this);

    FeedListFragment mFeedListFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 创建FeedListFragment
        if (savedInstanceState == null) {
            // On a fresh start a new fragment is added under its class simple name, which is the
            // tag used to find it again after recreation.
            mFeedListFragment = FeedListFragment.newInstance();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.feed_list, mFeedListFragment, FeedListFragment.class.getSimpleName());
            transaction.commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up by tag instead of being added a second time.
            mFeedListFragment = (FeedListFragment) getSupportFragmentManager()
                    .findFragmentByTag(FeedListFragment.class.getSimpleName());
        }
        // Registered with the application context's local broadcast manager for the add-follow
        // action; onDestroy unregisters it before the base teardown.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mUpdateBroadcastReceiver, new IntentFilter("com.baidu.netdisk.ACTION_ADD_FOLLOW"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mUpdateBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_list;
    }

    @Override
    protected void initView(final Context context) {
    }

    @Override
    protected void initParam(final Context context) {
        // Records whether the current account is anonymous, as the baseline for onNewIntent.
        mIsAnoymous = AccountUtils.getInstance().isAnonymous();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // A change from anonymous to signed in replaces the fragment; after that the recorded
        // state is updated so the next intent compares against the current account.
        if (mIsAnoymous && !AccountUtils.getInstance().isAnonymous()) {
            showAnonymousView();
        }

        mIsAnoymous = AccountUtils.getInstance().isAnonymous();
        onStart();
    }

    public void showAnonymousView() {

        // The existing fragment is replaced with a new one under the same tag, so later lookups
        // and refresh calls reach the new instance.
        mFeedListFragment = FeedListFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.feed_list, mFeedListFragment, FeedListFragment.class.getSimpleName());
        // commitAllowingStateLoss is used because this can run from onNewIntent, which may arrive
        // after the activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {
    }

    /**
     * Delegates to the current fragment's radio-button refresh, so it relies on mFeedListFragment
     * having been set by onCreate or showAnonymousView.
     */
    public void refresh() {
        mFeedListFragment.refreshFeedListByClickRadioBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
