/*
 * Shows one category of hot users in a pull-to-refresh list backed by a cursor loader. Data moves
 * from service to database to list. getHotUserByType asks PersonalPageServiceLauncher for a page
 * of 15 users, and a GetHostUserResultReceiver takes the reply; on success it calls
 * initHotUserLoader, whose CursorLoader for the category URI feeds HotUserAdapter through
 * onLoadFinished. The loader id is the category number, and mIds lists the categories loaded so
 * far, so category switches reuse loaders and onDestroy tears them down. mCurrentUserNum is the
 * offset for the next request, and mIsPullDownRefresh blocks pull-up while a pull-down runs.
 */
package com.baidu.netdisk.personalpage.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;
import com.baidu.netdisk.provider.HotUserUri;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.PullWidgetListView$IPullListener;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * Fragment for hot user.
 *
 * @see BaseFragment
 */
public class HotUserFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        HotUserActivity.HotUserCategorySelectTaker, PullWidgetListView$IPullListener {

    private static final String TAG = "HotUserFragment";

    /**
     * 本次读取的记录条数。
     */
    private static final int HOTUSER_LIMIT = 15;

    private static final String EXTRA_URI = "extra_uri";

    private static final String EXTRA_CATEGORY = "extra_category";

    // 热门用户列表
    PullWidgetListView mHotUserList;
    // 加载中提示界面
    TextView mTextViewLoading;
    HotUserAdapter mHotUserAdapter;
    PullDownFooterView mFooterView;
    HotUserController mController;

    /**
     * Offset for the next request: reset to 0 on pull-down and category switch, and set to the
     * cursor's row count in onLoadFinished, so after 15 rows a pull-up asks for rows starting at
     * 15.
     */
    private int mCurrentUserNum;

    // 下拉刷新和上拉加载的回调
    private ResultReceiver mPullDownResultReceiver;
    private ResultReceiver mPullUpResultReceiver;

    // 是否下拉刷新
    boolean mIsPullDownRefresh;

    // 记录变化的标签已经loader_id
    ArrayList<Integer> mIds;

    // 网络异常页面
    View mNetworkErrorLayout;
    TextView mErrorTips;

    // 当前category
    int mCategory;

    // 各位置关注操作的加载状态
    SparseBooleanArray mLoadingState;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement HotUserController or this cast throws; onDestroy undoes
        // the registration.
        mController = (HotUserController) getActivity();
        mController.registerActionTaker(this);
        mLoadingState = new SparseBooleanArray();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The category comes from the arguments set by newInstance; it also serves as the loader
        // id.
        mCategory = getArguments().getInt(EXTRA_CATEGORY);

        mLayoutView = inflater.inflate(R.layout.fragment_hotuser_layout, null, false);
        // initView must run first, because initParams immediately shows the loading text and hides
        // the list.
        initView(inflater);
        initParams();
        initListener(mCategory);
        return mLayoutView;
    }

    /**
     * 初始化声明的参数
     */
    private void initParams() {
        mIds = new ArrayList<Integer>();
        // The receivers are created before the first request, which passes the pull-down receiver.
        mPullDownResultReceiver = new HotUserFragment$GetHostUserResultReceiver(this, true);
        mPullUpResultReceiver = new HotUserFragment$GetHostUserResultReceiver(this, false);

        // 调用service拉取热门用户列表信息
        getHotUserByType(false);
        mTextViewLoading.setVisibility(View.VISIBLE);
        mHotUserList.setVisibility(View.GONE);

    }

    /**
     * view初始化设置
     */
    private void initView(LayoutInflater inflater) {
        mHotUserList = (PullWidgetListView) findViewById(R.id.listview_hotuser);
        mHotUserList.setOnPullListener(this);
        mHotUserList.setKeyOfRefreshCompleteTime("last_get_hotuser_time");
        initFooterView(inflater);
        mHotUserAdapter = new HotUserAdapter(this, getContext());
        mHotUserList.setAdapter(mHotUserAdapter);
        mTextViewLoading = (TextView) findViewById(R.id.textview_loading);
        initNetworkErrorLayout();
    }

    /**
     * 初始化网络异常界面设置
     */
    private void initNetworkErrorLayout() {
        mNetworkErrorLayout = findViewById(R.id.ll_personalpage_network_inavailable_container);
        mErrorTips = (TextView) findViewById(R.id.error_tips);
        mNetworkErrorLayout.setOnClickListener(new HotUserRetryListener(this));
    }

    /**
     * 增加footer的点击事件
     */
    private void initFooterView(LayoutInflater inflater) {
        mFooterView = (PullDownFooterView) inflater.inflate(R.layout.feedlist_footer, null);
        mFooterView.setOnFooterViewClickListener(new HotUserFooterClickListener(this));
        mHotUserList.addFooterView(mFooterView);
    }

    /**
     * 初始化数据库监听事件
     */
    private void initListener(int categroy) {
        // 创建用户页面的loader
        Bundle args = new Bundle();
        // The URI is scoped to the current account's getBduss value and the category; the loader
        // id is the category, so each category gets its own loader.
        args.putParcelable(EXTRA_URI, HotUserUri.getCategoryUri(AccountUtils.getInstance().getBduss(), categroy));
        getLoaderManager().initLoader(categroy, args, this);

        mHotUserList.setOnItemClickListener(new HotUserItemClickListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 销毁loader
        destoryMyLoader();

        ((HotUserController) getActivity()).unregisterActionTaker();
        mHotUserList.setOnPullListener(null);
    }

    /**
     * 销毁使用过的页面，当从数据库中读取过的都认为创建过,并记录在集合中，在destory中进行销毁
     */
    private void destoryMyLoader() {
        // Each category in mIds was given a loader through initHotUserLoader, so destroying by
        // those ids releases them.
        if (CollectionUtils.isNotEmpty(mIds)) {
            int size = mIds.size();
            LoaderManager manager = getLoaderManager();
            for (int i = 0; i < size; i++) {
                manager.destroyLoader(mIds.get(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static HotUserFragment newInstance(int category) {
        HotUserFragment hotUserFragment = new HotUserFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_CATEGORY, category);
        hotUserFragment.setArguments(args);
        return hotUserFragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // 需要category
        Uri uri = args.getParcelable(EXTRA_URI);
        // The args bundle must carry EXTRA_URI, as built by initListener and initHotUserLoader; no
        // projection, selection or sort order is applied.
        return new CursorLoader(getContext(), uri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Logger.info(TAG, "onLoadFinish");
        mHotUserAdapter.swapCursor(data);
        Logger.info(TAG, "mHotuseradapter.getcount=" + mHotUserAdapter.getCount());

        // Zero marks a fresh load (first load, pull-down or category switch), so the list jumps
        // back to the top; this check runs before mCurrentUserNum is updated.
        if (mCurrentUserNum == 0) {
            mHotUserList.setSelection(0);
        }

        if (null != data) {
            // A null cursor keeps the previous count.
            mCurrentUserNum = data.getCount();
            Logger.info(TAG, "mCurrentUserNum=" + mCurrentUserNum);
        }
        mHotUserList.setVisibility(View.VISIBLE);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor from the adapter when the loader is reset.
        mHotUserAdapter.swapCursor(null);
    }

    @Override
    public void performCategorySelect(int category) {
        Logger.info(TAG, "category=" + category);

        mCategory = category;
        // Resetting the offset makes onLoadFinished scroll to the top and makes the next request
        // start at row 0.
        mCurrentUserNum = 0;
        // 判断selected的category是否已经创建过loader
        if (mIds.contains(category)) {
            mNetworkErrorLayout.setVisibility(View.GONE);
            // initLoader with an existing category id reuses that loader and redelivers its
            // cursor, so no server request is made.
            initHotUserLoader(this);
            mHotUserList.setSelection(0);
        } else {
            // 没有创建过，请求服务器
            mTextViewLoading.setVisibility(View.VISIBLE);
            mHotUserList.setVisibility(View.GONE);
            getHotUserByType(false);
        }
    }

    /**
     * 根据类型获取热门用户列表
     */
    final void getHotUserByType(boolean pullUpRefresh) {

        // false means a pull-down or first load: it flags the refresh, restarts from offset 0 and
        // replies through the pull-down receiver. true continues from mCurrentUserNum through the
        // pull-up receiver.
        if (!pullUpRefresh) {
            mIsPullDownRefresh = true;
            // 下拉刷新
            mCurrentUserNum = 0;
            Logger.info(TAG, "getHotuserbytype currentUsernum=" + mCurrentUserNum);
            PersonalPageServiceLauncher.getHotUserList(getContext(), mPullDownResultReceiver, mCurrentUserNum,
                    HOTUSER_LIMIT, mCategory);
        } else {
            // 上拉刷新
            Logger.info(TAG, "getHotuserbytype currentUsernum=" + mCurrentUserNum);
            PersonalPageServiceLauncher.getHotUserList(getContext(), mPullUpResultReceiver, mCurrentUserNum,
                    HOTUSER_LIMIT, mCategory);
        }

    }

    /**
     * 初始化加载数据库的loader_* 必须是当前已经选中的category,建立相应的uri，id为category
     */
    final void initHotUserLoader(HotUserFragment fragment) {

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_URI,
                HotUserUri.getCategoryUri(AccountUtils.getInstance().getBduss(), fragment.mCategory));
        // Uses the passed fragment's category and loader manager; that category must already be
        // the selected one.
        fragment.getLoaderManager().initLoader(fragment.mCategory, args, fragment);
    }

    @Override
    public void onPullDown() {
        Logger.info(TAG, "onPullDown");
        getHotUserByType(false);
    }

    @Override
    public void onPullUp() {
        Logger.info(TAG, "onPullUp");
        // Pull-up is ignored while more rows are already loading, when the footer is hidden after
        // a short page, or while a pull-down is running.
        if (mFooterView.isRefreshing() || !mFooterView.isShown() || mIsPullDownRefresh) {
            return;
        }
        mFooterView.showFooterRefreshing();
        getHotUserByType(true);
    }
}
