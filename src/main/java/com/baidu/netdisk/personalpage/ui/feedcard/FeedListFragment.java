/*
 * Shows the dynamic feed list and handles taps on it. A signed-in user gets a pull-to-refresh list
 * whose adapter is fed by a loader over the feed content provider, while server requests go out
 * through PersonalPageServiceLauncher with companion result receivers. A pull-down refresh clears
 * the paging state and requests from offset mCurrentPage * PAGE_SIZE. A pull-up uses mBefore, the
 * time of the oldest shown feed, once it is set. If the uk is not yet known, the uk and user info
 * are fetched first. For an anonymous user only page 1 of the hot-user feed is requested, and no
 * adapter, footer or loader is created. Clicks play an animation before doClick runs.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.module.sharelink.ShareLinkActivity;
import com.baidu.netdisk.personalpage.network.model.Feed;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.FeedDetailActivity;
import com.baidu.netdisk.personalpage.ui.FeedListActivity;
import com.baidu.netdisk.personalpage.ui.HotUserActivity;
import com.baidu.netdisk.personalpage.ui.PersonalPageActivity;
import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;
import com.baidu.netdisk.provider.ContentRoot;
import com.baidu.netdisk.provider.FileSystemContract$FeedlistQuery;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fragment class to show the dynamic feed list.
 */
public class FeedListFragment extends BaseFragment implements LoaderManager
        .LoaderCallbacks<ObjectCursor<MatrixCursor>>, View.OnClickListener, AdapterView
        .OnItemClickListener {

    /**
     * The same id is used by initLoader and destroyLoader, so both refer to one loader on the
     * activity's loader manager.
     */
    private static final int FEEDLIST_LOADER_ID = 1;

    /**
     * Page length used with mCurrentPage for request offsets; for example page 2 asks for 25 items
     * starting at offset 50.
     */
    private static final int PAGE_SIZE = 25;

    private static final String TAG = "FeedListFragment";

    PullWidgetListView mFeedListView;

    /**
     * Created only on the signed-in path of initFeedListFregmentView, so the code that reads it
     * assumes a signed-in user.
     */
    FeedListAdapter mFeedListAdapter;

    TextView mTipsView;

    /**
     * Inflated and added only for a signed-in user; handlePullUpRefresh reads its refreshing state
     * to avoid starting a second pull-up.
     */
    PullDownFooterView mFooterView;

    /**
     * Set by refreshFeedListByClickRadioBtn to block repeated taps;
     * FeedListFragment$MyUkResultReceiver clears it when the uk lookup does not return code 1.
     */
    boolean mIsRefreshing;

    private RelativeLayout mFeedListContainer;

    private LinearLayout mGuiderContainer;

    /**
     * Kept in step with the guide container's visibility; refresh() only re-requests the list
     * while this is true.
     */
    private boolean mIsGuideViewVisible;

    private TextView mFeedListHeadTitle;

    private ImageView mGoHotUserImageview;

    /**
     * Page index that is multiplied by PAGE_SIZE for the request offset; resetPage sets it back to
     * 0 and nothing in this class increments it.
     */
    int mCurrentPage;

    /**
     * Zero means "no cutoff time", and a pull-up then requests by offset; a non-zero value makes
     * pull-up ask for feeds before that feed_time. It is cleared on each pull-down.
     */
    long mBefore;

    /**
     * Receives the anonymous hot-user feed result; its Handler is bound to the looper of the
     * thread that creates the fragment.
     */
    private ResultReceiver mResultReceiver = new FeedListFragment$AnonymousFeedListResultReceiver(this, new Handler());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Builds the views and may start the first server request before the settings refresh
        // runs.
        mLayoutView = initFeedListFregmentView(inflater);
        FeedCardSettings.getInstance().refresh();
        return mLayoutView;
    }

    @Override
    public void onResume() {
        // Hides the tip view on every resume, before the base class resume runs.
        mTipsView.setVisibility(View.GONE);
        super.onResume();
    }

    private View initFeedListFregmentView(LayoutInflater inflater) {
        mLayoutView = inflater.inflate(R.layout.fragment_feed_list, null, false);
        if (null == mLayoutView) {
            return null;
        } else {
            mFeedListContainer = (RelativeLayout) mLayoutView.findViewById(R.id
                    .rl_feed_list_container);

            mGuiderContainer = (LinearLayout) mLayoutView.findViewById(R.id.ll_guide_container);
            mFeedListHeadTitle = (TextView) mLayoutView.findViewById(R.id.textview_username);
            mGoHotUserImageview = (ImageView) mLayoutView.findViewById(R.id.imageview_go_hot_user);

            mTipsView = (TextView) mLayoutView.findViewById(R.id.tip_layout);
            mFeedListView = (PullWidgetListView) mLayoutView.findViewById(R.id
                    .layout_pulldown_feed_list);
            mFeedListView.setKeyOfRefreshCompleteTime("pull_to_refresh_time_dynamic");

            // Header and footer setup need mFeedListView, so they run after the list view is
            // found.
            initHeaderView();
            initFooterView(inflater);

            mFeedListView.setOnItemClickListener(this);
            // 判断是否是匿名用户
            if (AccountUtils.getInstance().isAnonymous()) {
                // Anonymous users get page 1 of the hot-user feed through mResultReceiver; the
                // pull listener, adapter and loader are not set up.
                PersonalPageServiceLauncher.getHotUserDynamicFeedList(getActivity()
                        .getApplicationContext(), mResultReceiver, 1, PAGE_SIZE);
            } else {
                mFeedListView.setOnPullListener(new FeedListPullListener(this));
                mFeedListAdapter = new FeedListAdapter(this, getActivity());
                mFeedListView.setAdapter(mFeedListAdapter);

                // The loader is registered on the activity's manager and delivers stored rows
                // through onLoadFinished while refreshFeedList(true) asks the server for fresh
                // data.
                getActivity().getSupportLoaderManager().initLoader(
                        FEEDLIST_LOADER_ID, null, this);
                // 刷新动态列表
                refreshFeedList(true);
            }
            return mLayoutView;
        }
    }

    final void showNetworkInavailableView() {
        // Shows the parent of the no-network container, hides the feed list, and routes taps on
        // the container through onClick to doClick.
        ViewGroup networkInavailableContainerLayout = (ViewGroup) mLayoutView.findViewById(R.id
                .ll_personalpage_network_inavailable_container);
        View container = (View) networkInavailableContainerLayout.getParent();
        container.setVisibility(View.VISIBLE);
        View feedlistLayout = findViewById(R.id.rl_feed_list_container);
        feedlistLayout.setVisibility(View.GONE);
        networkInavailableContainerLayout.setOnClickListener(this);
    }

    final void showGuideView() {
        // The flag is set with the visibility switch so that refresh() knows the guide is showing;
        // the button's click also goes through onClick.
        mIsGuideViewVisible = true;
        View guideContainer = (View) mGuiderContainer.getParent();
        guideContainer.setVisibility(View.VISIBLE);
        mFeedListContainer.setVisibility(View.GONE);
        View button = findViewById(R.id.btn_goto_hot_user);
        button.setOnClickListener(this);
    }

    final void disapearGuideView() {
        mIsGuideViewVisible = false;
        View container = (View) mGuiderContainer.getParent();
        container.setVisibility(View.GONE);
        mFeedListContainer.setVisibility(View.VISIBLE);
    }

    private void initHeaderView() {
        setFeedListHeadTitle();
        mFeedListHeadTitle.setOnClickListener(new FeedListHomeClickListener(this));
        mGoHotUserImageview.setOnClickListener(new FeedListFollowTopClickListener(this));
    }

    final void setFeedListHeadTitle() {
        // Anonymous users see the login prompt as HTML text and no hot-user entry; signed-in users
        // see their personal page name and the entry.
        if (AccountUtils.getInstance().isAnonymous()) {
            mFeedListHeadTitle.setText(Html.fromHtml(getResources().getString(R.string
                    .personalpage_pulldown_login)));
            mGoHotUserImageview.setVisibility(View.GONE);
        } else {
            mFeedListHeadTitle.setText(AccountUtils.getInstance().getPersonalPageUsername());
            mGoHotUserImageview.setVisibility(View.VISIBLE);
        }
    }

    private void initFooterView(LayoutInflater inflater) {
        // Only signed-in users get a footer, so only they have the load-more entry.
        if (!AccountUtils.getInstance().isAnonymous()) {
            mFooterView = (PullDownFooterView) inflater.inflate(R.layout.feedlist_footer, null);
            mFooterView.setOnFooterViewClickListener(new FeedListFooterClickListener(this));
            mFeedListView.addFooterView(mFooterView);
        }
    }

    private void resetPage() {
        mCurrentPage = 0;
    }

    public void refresh() {
        if (mIsGuideViewVisible) {
            refreshFeedListByClickRadioBtn();
        }
    }

    public void refreshFeedListByClickRadioBtn() {
        // Ignores taps while a refresh started here is running; the flag is set before the request
        // so a second quick tap is dropped.
        if (mIsRefreshing) {
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "Tab_PersonalPage_Dynamic_Refresh_Click");
        mIsRefreshing = true;
        refreshFeedList(true);
    }

    public void refreshFeedList(boolean fromUpdate) {
        // With fromUpdate, a pull-down resets to page 0, scrolls to the top and shows the header
        // spinner before the request.
        if (fromUpdate) {
            resetPage();
            mFeedListView.setSelection(0);
            mFeedListView.showHeaderRefreshing();
        }
        // Without a stored uk no feed request is sent; initUserInfo first fetches the uk, and the
        // receiver chain continues from there.
        if (TextUtils.isEmpty(AccountUtils.getInstance().getPersonalPageUk())) {
            initUserInfo();
        } else {
            if (fromUpdate) {
                // Pull-down clears mBefore so the request starts from the newest feeds by offset;
                // pull-up keeps mBefore to continue after the oldest shown feed.
                resetBefore();
                getDynamicFeedListFromServerWithPullDown();
            } else {
                getDynamicFeedListFromServerWithPullUp();
            }
        }
    }

    private void resetBefore() {
        mBefore = 0;
    }

    final void getDynamicFeedListFromServerWithPullDown() {
        PersonalPageServiceLauncher.getDynamicFeedList(getContext(), new FeedListFragment$PullDownFeedListResultReceiver(this,
                new Handler()), mCurrentPage * PAGE_SIZE, PAGE_SIZE);
    }

    /**
     * Counts how many of the fetched feeds are newer than the newest stored row, by binary search
     * on feed_time. feedList must be sorted in the order FeedTimeComparator expects, or the count
     * is meaningless.
     */
    final int getDynamicFeedListNewCount(ArrayList<Feed> feedList) {
        int displayFeedCount;
        Cursor cursor = mFeedListAdapter.getCursor();
        if (null != cursor && cursor.getCount() > 0) {
            // The first row is taken as the newest stored feed, matching onLoadFinished, which
            // saves the first row's feed_time as the latest.
            cursor.moveToFirst();
            long latestFeedTime = cursor.getLong(cursor.getColumnIndex("feed_time"));
            // 使用feedTime对feed列表进行二分法查找，得到新动态的条数
            Feed latestFeed = new Feed();
            latestFeed.feedTime = latestFeedTime;
            int index = Collections.binarySearch(feedList, latestFeed, new
                    FeedTimeComparator(this));
            if (index < 0) {
                // A miss returns -(insertion point) - 1; for example -4 becomes 3, so three
                // fetched feeds sort ahead of the stored newest one. A hit at index 2 likewise
                // gives 2.
                index = Math.abs(index) - 1;
            }
            displayFeedCount = index;
        } else {
            // With no cursor or no rows, every fetched feed counts as new.
            displayFeedCount = feedList.size();
        }
        return displayFeedCount;
    }

    private void getDynamicFeedListFromServerWithPullUp() {
        // Once mBefore is set, pull-up pages by time instead of by offset.
        if (mBefore != 0) {
            getDynamicFeedListFromServerWithPullUp(mBefore);
        } else {
            PersonalPageServiceLauncher.getDynamicFeedList(getContext(), new FeedListFragment$PullUpFeedListResultReceiver(
                    this, new Handler()), mCurrentPage * PAGE_SIZE, PAGE_SIZE);
        }
    }

    final void getDynamicFeedListFromServerWithPullUp(long before) {
        PersonalPageServiceLauncher.getDynamicFeedListBefore(getContext(), new FeedListFragment$PullUpBeforeFeedListResultReceiver(
                this, new Handler()), mCurrentPage * PAGE_SIZE, PAGE_SIZE, before);
    }

    final void resetGetDynamicFeedListRequestParam() {
        // Sets the cutoff to the oldest shown feed's time and returns to page 0, so the next
        // pull-up asks for feeds before that time from offset 0. A null cursor leaves both values
        // unchanged.
        Cursor feedCursor = mFeedListAdapter.getCursor();
        if (feedCursor != null) {
            feedCursor.moveToLast();
            mBefore = feedCursor.getLong(feedCursor.getColumnIndex("feed_time"));
            resetPage();
        }
    }

    private void initUserInfo() {
        // Starts the uk → user-info chain; its receiver runs on this thread's looper.
        PersonalPageServiceLauncher.getMyUk(getContext(), new FeedListFragment$MyUkResultReceiver(this,
                new Handler()));
    }

    @Override
    public Loader<ObjectCursor<MatrixCursor>> onCreateLoader(int id, Bundle args) {
        // The URI is built from the account's bduss, so the loader reads the feed rows of the
        // current account.
        Uri uri = ContentRoot.getDynamicUri(AccountUtils.getInstance().getBduss());
        ObjectCursorLoader objectCursorLoader = new ObjectCursorLoader(getActivity()
                .getApplicationContext(), uri, FileSystemContract$FeedlistQuery
                .feedlistProjection, null, null, null, FeedCardCursorCreator
                .getInstance());
        // Delays re-delivery after content changes by 500 milliseconds, so bursts of provider
        // updates do not swap the cursor on every change.
        objectCursorLoader.setUpdateThrottle(500);
        return objectCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<ObjectCursor<MatrixCursor>> loader,
                               ObjectCursor<MatrixCursor> data) {
        // Only a non-empty result is applied, so an empty load keeps the cursor that is already
        // shown. The first row's feed_time is saved as the latest dynamic feed time before the
        // swap.
        if (data != null && data.moveToFirst()) {
            long latestFeedTime = data.getLong(data.getColumnIndex("feed_time"));
            SafeConfigFacade.setLong("latest_dynamic_feed_time", latestFeedTime);
            SafeConfigFacade.reloadAsync();
            Logger.d(TAG, "cursor.getCount()::" + data.getCount());
            // The adapter gets the wrapped MatrixCursor, not the ObjectCursor wrapper.
            mFeedListAdapter.swapCursor(data.getObject());
            mFeedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<ObjectCursor<MatrixCursor>> loader) {
        // Drops the adapter's cursor when the loader resets, so the list stops reading rows from
        // it.
        mFeedListAdapter.swapCursor(null);
    }

    public static FeedListFragment newInstance() {
        FeedListFragment fragment = new FeedListFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        // The loader was created on the activity's loader manager, so it must be destroyed there;
        // the fragment's own lifecycle would not end it.
        getActivity().getSupportLoaderManager().destroyLoader(FEEDLIST_LOADER_ID);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            return;
        }
        // Other positions are resolved against the list's adapter inside showInfo.
        showInfo(position);
    }

    private void showInfo(int position) {
        // Anonymous users get a toast and the parent MainActivity's login flow instead of the
        // detail page; this assumes the activity is hosted inside a MainActivity.
        if (AccountUtils.getInstance().isAnonymous()) {
            NetdiskStatisticsLog.logEvent("Mtj_5_0_0_2");
            ToastUtils.showAppToast(R.string.anonymous_login_tips);
            ((MainActivity) getActivity().getParent()).login();
            return;
        }
        if (!NetWorkStatus.isConnected()) {
            ToastUtils.showLongToast(getContext(), R.string.network_exception_message);
            return;
        }
        // Reads the row at the same position used for the click, then maps its columns to the
        // detail page's arguments: feed_id as the type and album_id as the short URL, with a fixed
        // value of 1.
        Cursor cursor = (Cursor) mFeedListView.getAdapter().getItem(position);
        if (cursor != null) {
            String shorturl = cursor.getString(cursor.getColumnIndex("album_id"));
            int fileCount = cursor.getInt(cursor.getColumnIndex("file_count"));
            String feedType = cursor.getString(cursor.getColumnIndex("feed_id"));
            String uk = cursor.getString(cursor.getColumnIndex("uk"));
            String sharId = cursor.getString(cursor.getColumnIndex("shareid"));
            String path0 = cursor.getString(cursor.getColumnIndex("path_0"));
            String username = cursor.getString(cursor.getColumnIndex("username"));
            String feedTitle = cursor.getString(cursor.getColumnIndex("title"));
            FeedDetailActivity.startFeedDetailActivity(getActivity(), feedType, uk,
                    1, sharId, shorturl,
                    fileCount, path0, username, feedTitle);
        } else {
            Logger.e(TAG, "cursor is null");
        }
    }

    final void handlePullUpRefresh() {
        // A pull-up is ignored while the footer is already refreshing, so requests do not pile up.
        // Without a network only a toast is shown and the footer spinner never starts.
        if (!mFooterView.isRefreshing()) {
            if (!NetWorkStatus.isConnected()) {
                ToastUtils.showAppToast(R.string.network_exception_message);
                return;
            }
            refreshFeedList(false);
            mFooterView.showFooterRefreshing();
        }
    }

    public void login() {
        ToastUtils.showAppToast(R.string.anonymous_login_tips);
        NetdiskStatisticsLog.logEvent("Mtj_5_0_0_2");
        ((MainActivity) getActivity().getParent()).login();
    }

    @Override
    public void onClick(View v) {
        // The click waits for the button animation; FeedOpAnimationListener takes over when an
        // animation loads, and doClick runs directly only when it does not.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_feed_op_button);
        v.clearAnimation();
        v.setAnimation(animation);
        FeedOpAnimationListener listener = new FeedOpAnimationListener(this, v);
        if (animation != null) {
            animation.setAnimationListener(listener);
            animation.start();
        } else {
            doClick(v);
        }
    }


    /**
     * Dispatches by view id. Each button carries its data in view tags that the list binds.
     */
    final void doClick(View v) {
        switch (v.getId()) {
            case R.id.ll_personalpage_network_inavailable_container:
                FeedListActivity activity = (FeedListActivity) getActivity();
                activity.showAnonymousView();
                break;
            case R.id.btn_goto_hot_user:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "PersonalPage_Dynamic_Follow_Null_Page_Click");
                HotUserActivity.startActivity(getActivity());
                break;
            case R.id.feed_op_download:
                Object countTag = v.getTag(R.id.TAG_OF_FILECOUNT);
                // Missing count, directory and size tags default to 0; the string tags may be
                // null.
                int fileCount = countTag != null ? (Integer) countTag : 0;
                Object isdirTag = v.getTag(R.id.TAG_OF_ISDIR);
                int isDir = isdirTag != null ? (Integer) isdirTag : 0;
                Object filesizeTag = v.getTag(R.id.TAG_OF_FILESIZE);
                long size = filesizeTag != null ? (Long) filesizeTag : 0;
                String fileName = (String) v.getTag(R.id.TAG_OF_FILENAME);
                String mPath = (String) v.getTag(R.id.TAG_OF_PATH);
                String shareId = (String) v.getTag(R.id.TAG_OF_SHARE_ID);
                String uk = (String) v.getTag(R.id.TAG_OF_UK);
                String username = (String) v.getTag(R.id.TAG_OF_USERNAME);
                String dlink = (String) v.getTag(R.id.TAG_OF_DLINK);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "PersonalPage_Dynamic_Download_Click");
                // Proceeds when the item is a directory or has a direct link. Otherwise only a
                // failure toast is shown.
                if (isDir == 1 || !TextUtils.isEmpty(dlink)) {
                    doDownload(fileCount, isDir, dlink, fileName, size, shareId, username, uk,
                            mPath);
                } else {
                    ToastUtils.showAppToast(R.string.download_failed_normal);
                }
                break;
            case R.id.feed_op_save:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "PersonalPage_Dynamic_Transfer_Click");
                ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(),
                        (String) v.getTag(R.id.TAG_OF_SHARE_ID), (String) v.getTag(R.id.TAG_OF_UK),
                        (String) v.getTag(R.id.TAG_OF_USERNAME), null,
                        "com.baidu.netdisk.wap.intent.action.SAVE");
                break;
            case R.id.feed_op_info:
                // For the info button the untagged key holds the list position, which goes
                // straight to showInfo.
                showInfo((Integer) v.getTag());
                break;
            case R.id.user_icon:
                if (AccountUtils.getInstance().isAnonymous()) {
                    NetdiskStatisticsLog.logEvent("Mtj_5_0_0_2");
                    ToastUtils.showAppToast(R.string.anonymous_login_tips);
                    ((MainActivity) getActivity().getParent()).login();
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "PersonalPage_Dynamic_To_Others_Home_Click");
                    Intent intent = new Intent(getActivity(), PersonalPageActivity.class);
                    // For the avatar the untagged key holds the other user's uk, passed to
                    // PersonalPageActivity as param_uk.
                    intent.putExtra("param_uk", (String) v.getTag());
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A direct download task is used only for exactly one file that is not a directory.
     * Everything else opens the share-link page with the DOWNLOAD action.
     */
    private void doDownload(int file_count, int isDir, String dlink,
                            String file_name, long file_size, String shareId,
                            String username, String uk,String path) {
        // For example, file_count 1 with isDir 0 adds a dlink task, while file_count 3, or a
        // directory, opens the share page.
        if (file_count == 1 && isDir != 1) {
            TaskManager taskManager = TaskManager.getInstance();
            taskManager.addDlinkTask(getActivity(), dlink, file_name,
                    file_size, shareId, uk, path, new FeedListFragment$DownloadTaskResultReceiver(this, new Handler()));
            // No receiver is passed, so the share-link count call returns nothing here; the toast
            // confirms that the download was queued.
            PersonalPageServiceLauncher.getSharelinkCount(getActivity(), null, uk, shareId);
            ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
        } else {
            ShareLinkActivity.startShareLinkActivityFromPersonal(getActivity(),
                    shareId, uk, username, null, "com.baidu.netdisk.wap.intent.action.DOWNLOAD");
        }
    }

}
