/*
 * Shows hot users as a category list on the left with a content fragment beside it. initParam asks
 * PersonalPageServiceLauncher for hot user types 0 to 50 through GetHostUsetTypeResultReceiver. On
 * success the receiver starts a CursorLoader whose rows feed HotUserCategoryAdapter, and it adds a
 * HotUserFragment for the first returned category; on failure it shows the retry layout. Category
 * clicks reach the single HotUserCategorySelectTaker registered through HotUserController.
 * setIsSourceActivityNeedRefresh sends the local ACTION_ADD_FOLLOW broadcast when the flag first
 * turns true.
 */
package com.baidu.netdisk.personalpage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.HotUserType;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.widget.PersonalHomeTitleBar;
import com.baidu.netdisk.provider.HotUserCategoryUriParser;
import com.baidu.netdisk.ui.widget.titlebar.TitleBarClickHandler;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 热门用户列表的Activity，负责展示并处理用户的操作.
 **/
public class HotUserActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, HotUserController {

    private static final String TAG = "HotUserActivity";
    /**
     * 在关注成功时表明当前按返回键时应该主动刷新数据.
     **/
    public static final String ACTION_ADD_FOLLOW = "com.baidu.netdisk.ACTION_ADD_FOLLOW";
    /**
     * Same id is checked in onCreateLoader, passed to initLoader and destroyed in onDestroy.
     */
    private static final int LOADER_HOT_USER_CATEGORY = 0x01;
    /**
     * Bundle key carrying the category content URI from the receiver to onCreateLoader.
     */
    private static final String EXTRA_URI = "extra_uri";
    ListView mCategoryList;
    HotUserCategoryAdapter mCategoryAdapter;
    /**
     * Set to the category of the first hot user type when its fragment is added.
     */
    int mCurrentCategory;
    ResultReceiver mReceiver;
    private PersonalHomeTitleBar mTitlebar;
    View mNetworkErrorLayout;
    TextView mErrorTips;
    TextView mTextViewLoading;
    /**
     * Start and limit of the hot user type request made in initParam.
     */
    private static final int USER_TYPE_START = 0;
    private static final int USER_TYPE_LIMIT = 50;
    // 本次是否执行了关注或取消关注的操作，通过#setIsSourceActivityNeedRefresh更新，若是，则外部的Activity接收到 关注广播
    private boolean mIsSourceActivityNeedRefresh;
    /**
     * Only one taker at a time: registering replaces the previous one, and unregistering sets it
     * to null.
     */
    private HotUserCategorySelectTaker mDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotuser_layout;
    }

    @Override
    protected void initView(final Context context) {
        mTitlebar = new PersonalHomeTitleBar(this);
        mTitlebar.setTopTitleBarClickListener(new TitleBarClickHandler(this));
        mTitlebar.setCenterLabel(R.string.personal_page_hotuser);
        mTitlebar.setCenterTitleVisible(true);

        mCategoryList = (ListView) findViewById(R.id.hot_user_category);
        mCategoryAdapter = new HotUserCategoryAdapter(this, this);
        mCategoryList.setAdapter(mCategoryAdapter);
        // 默认选中第一项
        mCategoryAdapter.setSelectedPosition(0);

        mTextViewLoading = (TextView) findViewById(R.id.textview_loading);

        initNetworkErrorLayout();
    }

    @Override
    protected void initParam(final Context context) {
        // initParam uses mTextViewLoading from initView, so initView must already have run.
        mReceiver = new GetHostUsetTypeResultReceiver(this);
        PersonalPageServiceLauncher.getHotUserType(getApplicationContext(), mReceiver, USER_TYPE_START,
                USER_TYPE_LIMIT);
        mTextViewLoading.setVisibility(View.VISIBLE);
    }

    private void initNetworkErrorLayout() {
        mNetworkErrorLayout = findViewById(R.id.ll_personalpage_network_inavailable_container);
        mErrorTips = (TextView) findViewById(R.id.error_tips);
        mNetworkErrorLayout.setOnClickListener(new HotUserRetryClickListener(this));
    }


    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {
        mCategoryList.setOnItemClickListener(new HotUserCategoryClickListener(this));
    }

    /**
     * 在左侧切换热门用户类型时，将选中的类型通知给已注册的HotUserCategorySelectTaker. <br>
     *
     * @param pos 选中热门用户类型编号
     */
    final void takeAction(int pos) {
        // Category clicks made while no taker is registered are ignored.
        if (mDelegate != null) {
            mDelegate.performCategorySelect(pos);
        }
    }

    @Override
    public void registerActionTaker(HotUserCategorySelectTaker delegate) {
        mDelegate = delegate;
    }

    @Override
    public void unregisterActionTaker() {
        mDelegate = null;
    }

    @Override
    public void setIsSourceActivityNeedRefresh(boolean isSourceActivityNeedRefresh) {
        // Only a false-to-true change broadcasts: calls with true, true send one broadcast, while
        // true, false, true send two.
        if (!mIsSourceActivityNeedRefresh && isSourceActivityNeedRefresh) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .sendBroadcast(new Intent(ACTION_ADD_FOLLOW));
        }
        mIsSourceActivityNeedRefresh = isSourceActivityNeedRefresh;
    }

    /**
     * 在热门用户类型获取完毕之后，启动读取该栏目数据的Loader以显示左侧热门用户类型列表UI.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Any id other than LOADER_HOT_USER_CATEGORY gets null.
        Loader<Cursor> loader = null;
        if (LOADER_HOT_USER_CATEGORY == i) {
            // The bundle must hold EXTRA_URI; the only initLoader call in the receiver puts it
            // there.
            Uri uri = bundle.getParcelable(EXTRA_URI);
            loader = new CursorLoader(this, uri, null, null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter takes the new cursor; the loader still owns it and closes it.
        mCategoryAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the old cursor.
        mCategoryAdapter.swapCursor(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getSupportLoaderManager().destroyLoader(LOADER_HOT_USER_CATEGORY);
    }

    /**
     * 启动HotUserActivity的统一入口.
     *
     * @param activity 启动HotUserActivity的Activity
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity.getApplicationContext(), HotUserActivity.class));
    }

    /**
     * 为了将获取热门用户类型、点击左侧的类型，加载特定热门用户类型的数据提供通信渠道.
     */
    public interface HotUserCategorySelectTaker {
        void performCategorySelect(final int position);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep a closed
     * activity in memory.
     */
    static class GetHostUsetTypeResultReceiver extends ResultReceiver {

        private WeakReference<HotUserActivity> activityRef;

        public GetHostUsetTypeResultReceiver(HotUserActivity activity) {
            // The Handler binds to the looper of the creating thread, so onReceiveResult runs
            // there.
            super(new Handler());
            this.activityRef = new WeakReference<HotUserActivity>(activity);
        }

        /**
         * 应该在子类实现此方法接收结果.
         *
         * @param resultCode 结果代码
         * @param resultData 数据
         */
        @Override
        public void onReceiveResult(final int resultCode, final Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            HotUserActivity activity = activityRef.get();
            // Replies are dropped once the activity is collected or finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Loading is hidden for both success and failure.
            activity.mTextViewLoading.setVisibility(View.GONE);

            if (resultCode == 1) {
                activity.mNetworkErrorLayout.setVisibility(View.GONE);
                activity.mCategoryList.setVisibility(View.VISIBLE);

                Bundle loaderArgs = new Bundle();
                loaderArgs.putParcelable(EXTRA_URI, HotUserCategoryUriParser.
                        buildHotUserCategoryUri(AccountUtils.getInstance().getBduss()));
                // initLoader reuses an existing loader with this id instead of starting a new one.
                activity.getSupportLoaderManager().
                        initLoader(LOADER_HOT_USER_CATEGORY, loaderArgs, activity);

                ArrayList<HotUserType> result = resultData.
                        getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                // With an empty result the category list is shown but no content fragment is
                // added.
                if (CollectionUtils.isNotEmpty(result)) {
                    HotUserType first = result.get(0);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    activity.mCurrentCategory = first.category;
                    transaction.add(R.id.hot_user_content, HotUserFragment.newInstance(first.category));
                    // The reply can arrive after the state has been saved, when a plain commit
                    // would throw.
                    transaction.commitAllowingStateLoss();
                }
            } else {
                // Network errors show the network message, and all other failures show the hot
                // user failure toast and the generic page error.
                if (resultData.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK")) {
                    ToastUtils.showAppToast(R.string.network_exception_message);

                    activity.mErrorTips.setText(R.string.personalpage_network_inavailable);

                } else {
                    ToastUtils.showAppToast(R.string.get_hotuser_failed);
                    activity.mErrorTips.setText(R.string.page_error);
                }

                activity.mNetworkErrorLayout.setVisibility(View.VISIBLE);
                activity.mCategoryList.setVisibility(View.GONE);
            }
        }
    }
}
