/*
 * Shows one user's shared-feed list, keyed by the "param_uk" intent extra, in a pull-down list
 * with a profile header and a load-more footer. Creating the view sends three service requests:
 * the relationship with the viewer, the first share-list page and the user info. Replies come back
 * through result receivers on Handlers. List rows arrive through this class's loader callbacks on
 * the share-list URI, and onLoadFinished swaps the adapter cursor and toggles the loading, empty
 * and footer views. Pull-down resets paging to page 0, while pull-up requests the current page.
 * onDestroy tears down both loaders and then runs PersonalPageRefreshTask.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.FeedDetailActivity;
import com.baidu.netdisk.personalpage.ui.widget.PullDownCircleProgressBar;
import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;
import com.baidu.netdisk.personalpage.ui.widget.PullDownHeaderListView;
import com.baidu.netdisk.personalpage.ui.widget.PullDownHeaderListView.IPullDownRefreshListener;
import com.baidu.netdisk.personalpage.ui.widget.PullDownPersonalHomeHeaderView;
import com.baidu.netdisk.provider.ContentRoot;
import com.baidu.netdisk.provider.FileSystemContract$FeedlistQuery;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.LoginRegisterActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

public class PersonalPageListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<ObjectCursor<MatrixCursor>>,
                View.OnClickListener, AdapterView.OnItemClickListener,
                IPullDownRefreshListener {

    /**
     * Keep this equal to the literal 3 passed to initLoader in
     * PersonalPageListFragment$ShareListResultReceiver, because onDestroy destroys the loader by
     * this id.
     */
    private static final int PERSONAL_PAGE_LIST_LOADER_ID = 3;
    private static final String TAG = "PersonalPageListFragment";
    /**
     * Created in setUserInfo and destroyed in clean(), so both refreshShareFromWap and onDestroy
     * drop it.
     */
    private static final int USERINFO_LOADER_ID = 2;
    /**
     * Keep this equal to the literal 25 in PersonalPageListFragment$ShareListResultReceiver. The
     * request offset is mCurrentPage * PAGE_SIZE, so page 2 starts at item 50.
     */
    private static final int PAGE_SIZE = 25;
    public static final String PERSONAL_PAGE_LIST_TYPE = "personal_page_list_type";
    /**
     * Gets the loader's cursor object in onLoadFinished and null in onLoaderReset.
     */
    private FeedListAdapter mFeedListAdapter;
    /**
     * Shown only when the loaded cursor wraps zero rows.
     */
    private View mEmptyView;
    PullDownHeaderListView mListView; //分享列表
    PullDownPersonalHomeHeaderView mPeasonalHomeHeaderView;
    private PullDownCircleProgressBar mCirclePorgress;
    private RotateImageView mRotateRefreshingImageview; // 刷新时的旋转View.
    private ImageView mEmptyImageView;
    private TextView mTipsView;
    boolean mInitLoader = false;
    /**
     * Zero-based page index for share-list requests, set back to 0 by resetPage on every refresh.
     */
    int mCurrentPage;
    /**
     * User whose page is shown. It may be empty or null, which is only logged, and it is still
     * sent to every request.
     */
    String mUk;
    /**
     * Visible from view creation until the first non-null cursor reaches onLoadFinished.
     */
    TextView mLoading;
    PersonalPageListFragment$IOnTitleStateChangeListener mTitleStateChangeListener;
    /**
     * Hidden until a non-empty result loads. Its refreshing state guards against overlapping
     * pull-up loads.
     */
    PullDownFooterView mFooterView;

    /**
     * Order matters here. The header and footer are inflated before refreshRelationShip,
     * refreshShareList and the footer visibility call, because those dereference
     * mPeasonalHomeHeaderView and mFooterView.
     */
    private View initPersonalHomepageListFregmentView(final LayoutInflater inflater) {
        mUk = getActivity().getIntent().getStringExtra("param_uk");
        // Construction continues after logging, so all later requests carry the missing uk.
        if (TextUtils.isEmpty(mUk)) {
            Logger.e(TAG, "构建页面缺少参数UK");
        }
        mLayoutView = inflater.inflate(R.layout.fragment_personal_home_feed_list, null, false);
        mLoading = (TextView) findViewById(R.id.textview_loading);
        mTipsView = (TextView) mLayoutView.findViewById(R.id.tip_layout);
        mListView = (PullDownHeaderListView) mLayoutView.findViewById(R.id.layout_homepage_pulldown_feed_list);
        mCirclePorgress = (PullDownCircleProgressBar) mLayoutView.findViewById(R.id.progress_homepage_pulldown_circle);
        mRotateRefreshingImageview = (RotateImageView) mLayoutView.findViewById(R.id.header_homepage_rotate_image_refreshing);
        mListView.setCircleProgress(mCirclePorgress);
        mListView.setRotateProgressView(mRotateRefreshingImageview);
        // 头部个人信息区域
        initPersonalHomeHearderView(inflater);
        //初始化Footer
        initPersonalHomeFooterView(inflater);
        // Starts with no cursor, and rows appear once onLoadFinished swaps one in.
        mFeedListAdapter = new FeedListAdapter(this, getActivity());
        mListView.setAdapter(mFeedListAdapter);
        //图片empty
        mEmptyView = findViewById(R.id.layout_empty);
        mEmptyImageView = (ImageView) mEmptyView.findViewById(R.id.list_empty);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        // 设置关系，如果是自己，不查询关系
        refreshRelationShip();
        mListView.setRefreshable(true);
        mListView.setOnScrollListener(new PersonalPageScrollListener(this));
        // 获取分享列表
        refreshShareList(true);
        mLoading.setVisibility(View.VISIBLE);
        // Stays hidden until onLoadFinished sees a non-empty result.
        mFooterView.setVisibility(View.GONE);
        setUserInfo(mUk);
        return mLayoutView;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the empty-state image, because it depends on whether the screen is wider than
        // tall.
        setEmptyImage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mLayoutView = initPersonalHomepageListFregmentView(inflater);
        // Runs after the initial requests have been sent, since the view is built first.
        FeedCardSettings.getInstance().refresh();
        return mLayoutView;
    }

    /**
    * 刷新顶部关系
    */
    private void refreshRelationShip() {
        // 未登录状态，不查询关系
        if (!AccountUtils.getInstance().isAnonymous()) {
            // Viewing someone else's page sends an asynchronous relation check. Viewing your own
            // page sets header style 3 directly with no request. Anonymous viewers get neither.
            if (!AccountUtils.getInstance().getPersonalPageUk().equals(mUk)) {
                getPersonalRelationShip();
            } else {
                mPeasonalHomeHeaderView.setRelationshipStyle(3);
            }
        }
    }

    private void setUserInfo(String uk) {
        // initLoader reuses an existing loader with this id, so repeated calls from pull-down do
        // not stack loaders.
        getActivity().getSupportLoaderManager().initLoader(USERINFO_LOADER_ID, null,
                new UserInfoLoaderCallbacks(this));
        // The bare ResultReceiver's default onReceiveResult does nothing, so no code here acts on
        // this reply.
        PersonalPageServiceLauncher.getUserInfo(getContext(), new ResultReceiver(new Handler()), uk);
    }
    final void getPersonalRelationShip () {
        // The Handler binds to the calling thread's Looper, so the receiver's callbacks run on
        // that thread.
        PersonalPageServiceLauncher.checkRelation(getContext(), new PersonalPageListFragment$CheckRelationResultReceiver(this, new Handler()), mUk);
    }

    /**
     * 初始化personal home的头部View
     */
    private void initPersonalHomeHearderView(final LayoutInflater layoutInflater) {
        // Inflated without a parent and added as the list's only header, which is why onItemClick
        // skips position 0.
        mPeasonalHomeHeaderView = (PullDownPersonalHomeHeaderView) layoutInflater.inflate(
                R.layout.personal_homepage_user_list_header, null);
        mListView.setHeaderStickyView(null, false);
        mPeasonalHomeHeaderView.setOnHomePageHeadViewClickListener(new PersonalPageHeaderClickListener(this));
        mListView.addHeaderView(mPeasonalHomeHeaderView);
    }
    private void initPersonalHomeFooterView(final LayoutInflater layoutInflater) {
        mFooterView = (PullDownFooterView) layoutInflater.inflate(R.layout.feedlist_footer, null);
        // Footer clicks go to PersonalPageFooterClickListener, which holds this fragment.
        mFooterView.setOnFooterViewClickListener(new PersonalPageFooterClickListener(this));
        mListView.addFooterView(mFooterView);
    }
    private void resetPage() {
        mCurrentPage = 0;
    }

    /**
     * 从wap访问返回时刷新
     */
    public void refreshShareFromWap() {
        // Drops the user-info loader, then re-checks the relationship and reloads page 0. The
        // user-info loader is not recreated here.
        clean();
        refreshRelationShip();
        refreshShareList(true);
    }
    /**
     *
     * @param refresh 是否刷新动作
     */
    private void refreshShareList(final boolean refresh) {
        // A refresh restarts at page 0 with the header spinner. A load-more keeps mCurrentPage, so
        // at page 2 the request asks for 25 items from offset 50.
        if (refresh) {
            resetPage();
            mListView.showHeaderRefreshing(true);
        }
        // Retries the relationship query whenever the header reports that its last fetch failed.
        if (mPeasonalHomeHeaderView.isGetError()) {
            refreshRelationShip();
        }
        PersonalPageServiceLauncher.getShareListFirstPage(getContext(),
                new PersonalPageListFragment$ShareListResultReceiver(this, new Handler(), refresh),
                mUk, mCurrentPage * PAGE_SIZE, PAGE_SIZE);
    }

    @Override public Loader<ObjectCursor<MatrixCursor>> onCreateLoader(int id,
                                                                               Bundle args) {
        // The query is scoped to the current login credential and mUk, so each user's cached list
        // is read separately.
        Uri uri = ContentRoot.getShareListUri(AccountUtils.getInstance().getBduss(), mUk);
        ObjectCursorLoader loader = new ObjectCursorLoader<MatrixCursor>(getActivity().getApplicationContext(), uri,
                FileSystemContract$FeedlistQuery.feedlistProjection, null, null, null,
                FeedCardCursorCreator.getInstance());
        // Content-change reloads are throttled to at most one every 500 ms.
        loader.setUpdateThrottle(500);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<MatrixCursor>> loader, ObjectCursor<MatrixCursor> cursor) {

        // A null cursor only hides the footer. mLoading stays visible and the adapter keeps its
        // old data.
        if (cursor == null) {
            mFooterView.setVisibility(View.GONE);
            return;
        } else {
            mLoading.setVisibility(View.GONE);
            Logger.debug(TAG, "onLoadFinished::" + cursor.getCount());
            // The cursor is swapped only when it has a first row. An empty result leaves the
            // previous rows in the adapter while the empty view shows.
            if (cursor.moveToFirst()) {
                Logger.debug(TAG, "cursor.getCount()::" + cursor.getCount());
                mFeedListAdapter.swapCursor(cursor.getObject());
                mFeedListAdapter.notifyDataSetChanged();
            }
            // A null wrapped cursor counts as non-empty here, so the empty view is hidden and the
            // footer shown.
            if (cursor.getWrappedCursor() != null && cursor.getWrappedCursor().getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mFooterView.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 设置空目录时的页面显示
     */
    private void setEmptyImage() {
        // Landscape, where width is greater than height, clears the empty image; portrait or
        // square shows the folder icon.
        if (getActivity().getWindowManager().getDefaultDisplay().getWidth() >
                getActivity().getWindowManager().getDefaultDisplay().getHeight()) {
            mEmptyImageView.setBackground(null);
        } else {
            mEmptyImageView.setBackgroundResource(R.drawable.icon_q_folder_listview_empty);
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<MatrixCursor>> loader) {
        // Releases the adapter's cursor so the reset loader's data is no longer referenced.
        mFeedListAdapter.swapCursor(null);
    }

    /**
     * Takes no arguments, because the uk is read later from the host activity's intent.
     */
    public static PersonalPageListFragment newInstance() {
        PersonalPageListFragment fragment = new PersonalPageListFragment();
        return fragment;
    }

    public static PersonalPageListFragment newInstanceMessage() {
        // Builds the fragment exactly as newInstance does.
        PersonalPageListFragment fragment = new PersonalPageListFragment();
        return fragment;
    }

    private void clean() {
        getActivity().getSupportLoaderManager().destroyLoader(USERINFO_LOADER_ID);
    }

    @Override
    public void onDestroy() {
        clean();
        getActivity().getSupportLoaderManager().destroyLoader(PERSONAL_PAGE_LIST_LOADER_ID);
        // Runs after both loaders are destroyed and before super.onDestroy.
        PersonalPageRefreshTask refreshTask = new PersonalPageRefreshTask(PersonalPageListFragment.this);
        refreshTask.execute();
        super.onDestroy();
    }

    /**
     * Anonymous users are sent to login and offline users get a toast, both without opening
     * anything. Otherwise the row at this list position supplies the ids, file count, first path,
     * username and title for the detail screen.
     */
    final void showInfo(int position) {
        if (AccountUtils.getInstance().isAnonymous()) {
            login();
            return;
        }
        if (!NetWorkStatus.isConnected()) {
            ToastUtils.showLongToast(getContext(), R.string.network_exception_message);
            return;
        }
        // The position comes straight from onItemClick, so it is looked up through the list's own
        // adapter. A null item does nothing.
        Cursor itemcursor = (Cursor) mListView.getAdapter().getItem(position);
        if (itemcursor != null) {
            String albumId = itemcursor.getString(itemcursor.getColumnIndex("album_id"));
            int mfcount = itemcursor.getInt(itemcursor.getColumnIndex("file_count"));
            String feedId = itemcursor.getString(itemcursor.getColumnIndex("feed_id"));
            String uk = itemcursor.getString(itemcursor.getColumnIndex("uk"));
            String shareid = itemcursor.getString(itemcursor.getColumnIndex("shareid"));
            String paths = itemcursor.getString(itemcursor.getColumnIndex("path_0"));
            String username = itemcursor.getString(itemcursor.getColumnIndex("username"));
            String title = itemcursor.getString(itemcursor.getColumnIndex("title"));
            FeedDetailActivity.startFeedDetailActivity(getActivity(), feedId, uk, 0, shareid, albumId, mfcount, paths, username, title);
            return;
        }
    }

    //item点击事件 跳转到详情页面
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position 0 is the profile header, not a feed row.
        if (position == 0) {
            return;
        }
        showInfo(position);
    }


    /**
     * Pull-down reloads page 0 and also re-requests the user info.
     */
    @Override public void onPullDownRefresh() {
        refreshShareList(true);
        setUserInfo(mUk);
    }

    @Override public void onPullUpRefresh() {
        handlePullUpRefresh();
    }

    /**
     * 上拉加载更多
     */
    final void handlePullUpRefresh() {
        // While the footer is already refreshing, further pull-ups are ignored so the same page is
        // not requested twice. Offline, only a toast is shown.
        if (!mFooterView.isRefreshing()) {
            if (!NetWorkStatus.isConnected()) {
                ToastUtils.showAppToast(R.string.network_exception_message);
                return;
            }
            // Uses false so mCurrentPage is kept rather than reset.
            refreshShareList(false);
            mFooterView.showFooterRefreshing();
        }
    }

    /**
     * 跳转登录
     */
    public void login() {
        // Shows a toast, logs a statistics event, then opens login for result with request code 0.
        ToastUtils.showAppToast(R.string.anonymous_login_tips);
        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_2");
        LoginRegisterActivity.startActivityForResultFromAnonymouse(getActivity(), 0);
    }

    @Override
    public void onClick(View view) {
        // Clicks on user_icon do nothing. Any other view plays the op-button animation, and
        // FeedOpActionHandler receives that view as the animation's listener.
        switch (view.getId()) {
            case R.id.user_icon:
                break;
            default:
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_feed_op_button);
                view.clearAnimation();
                view.setAnimation(anim);
                // The listener is attached before start() so the animation's start and end
                // callbacks reach it.
                anim.setAnimationListener(new FeedOpActionHandler(this, view));
                anim.start();
                break;
        }
    }

    /**
     * Feeds that are not type 1, or type 1 with a video threetype, open the share-link page with
     * the download action. Only non-video type 1 adds a direct download task, refreshes the
     * share-link count and shows a toast. shareid and shareId are separate parameters.
     */
    final void doDownload(int feedType, int threetype, String shareid, String fsid, long feedSize, String shareId, String md5, String uk, String useName) {

        if (feedType != 1 || FileHelper.isVideoType(threetype)) {
            ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(), shareId, uk, md5, null,
                    "com.baidu.netdisk.wap.intent.action.DOWNLOAD");
        } else {
            TaskManager.getInstance().addDlinkTask(getActivity(), shareid, fsid, feedSize, shareId, uk, useName,
                    new PersonalPageListFragment$DownloadTaskResultReceiver(this, new Handler()));
            // A null receiver means the count request's reply is not delivered to this fragment.
            PersonalPageServiceLauncher.getSharelinkCount(getActivity(), null, uk, shareId);
            ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
        }
    }

    //设置标题动画监听接口
    public void setTitleStateChangeListener(PersonalPageListFragment$IOnTitleStateChangeListener
                                                    listener) {
        mTitleStateChangeListener = listener;
    }
}
