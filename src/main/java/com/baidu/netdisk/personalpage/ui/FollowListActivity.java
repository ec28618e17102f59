/*
 * Shows a paged list of the users that the user passed in the intent follows. onCreate reads that
 * UserInfo, builds the title, the list with its header and footer, and the empty, loading and
 * error views, then asks for the first page and starts loader LOADER_ID with
 * FollowListLoaderCallbacks. getFollowListFromServer asks PersonalPageServiceLauncher for one page
 * at offset mCurrentPage * PAGE_SIZE, and its ResultReceiver switches between the loading, list,
 * empty and error views and advances mCurrentPage after each successful reply. The listener
 * objects built in initListViewListener and the init methods all receive this activity. onDestroy
 * removes the loader and, when a user was given, runs FollowListClearTask.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.personalpage.ui.widget.PersonalHomeTitleBar;
import com.baidu.netdisk.personalpage.ui.widget.PullDownFooterView;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.ui.widget.titlebar.TitleBarClickHandler;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 关注列表页.
 */
public class FollowListActivity extends BaseActivity{

    private static final String TAG = "FollowListActivity";

    // 分页加载，每页15个
    private static final int PAGE_SIZE = 15;
    /**
     * The same id is used to start the loader in initListViewData and to destroy it in onDestroy.
     */
    private static final int LOADER_ID = 0;
    /**
     * Intent extra key under which callers must put a UserInfo parcelable; without it the screen
     * only shows a toast.
     */
    public static final String PARAM_USERINFO = "param_userinfo";

    private PersonalHomeTitleBar mTitleBar;

    /**
     * Count of pages received since the last refresh; the next request starts at mCurrentPage *
     * 15, so after two pages it asks from offset 30.
     */
    int mCurrentPage;

    UserInfo mCurrentUserInfo;

    View mEmptyView;
    TextView mEmtpyText;
    View mEmtpyViewHeader;
    PullWidgetListView mListViewFollow;
    PullDownFooterView mFooterView;
    View mNetworkErrorLayout;
    TextView mErrorTips;
    TextView mTextViewLoading;
    private View mListViewHeader;
    FollowListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_follow_list);
        initTitleView();
        mCurrentUserInfo = (UserInfo) getIntent().getParcelableExtra(PARAM_USERINFO);
        // With no user, none of the list or error views are initialised, and onDestroy checks the
        // same field before starting its clear task.
        if (mCurrentUserInfo == null) {
            ToastUtils.showAppToast(R.string.network_exception_message);
        } else {
            initTitleData();

            // initListView must run before initEmtyAndLoadingPage, because that method hides
            // mListViewFollow.
            initListView();

            initEmtyAndLoadingPage();

            // The request is asynchronous and its reply comes through a Handler on this thread, so
            // it cannot arrive before onCreate returns and the error layout below is ready.
            initListViewData();

            initNetworkErrorLayout();
        }
    }

    private void initListViewData() {
        getFollowListFromServer(true);

        getSupportLoaderManager().initLoader(LOADER_ID, new Bundle(), new FollowListLoaderCallbacks(this));
    }

    private void initNetworkErrorLayout() {
        mNetworkErrorLayout = findViewById(R.id.ll_personalpage_network_inavailable_container);
        mErrorTips = (TextView) findViewById(R.id.error_tips);
        mNetworkErrorLayout.setOnClickListener(new FollowListEmptyClickListener(this));
    }

    private void initEmtyAndLoadingPage() {
        mTextViewLoading = (TextView) findViewById(R.id.textview_loading);
        // The page starts in the loading state with the list hidden until the first reply decides
        // between the list and the empty view.
        mTextViewLoading.setVisibility(View.VISIBLE);
        mListViewFollow.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.layout_empty);
        mEmtpyText = (TextView) mEmptyView.findViewById(R.id.empty_text);
        mEmtpyViewHeader = mEmptyView.findViewById(R.id.layout_empty_view_header);
        mEmtpyViewHeader.setOnClickListener(new FollowListHotUserEmptyClickListener(this));
    }

    private void initListView() {
        mListViewFollow = (PullWidgetListView) findViewById(R.id.listview_follow);
        mListViewHeader = getLayoutInflater().inflate(R.layout.listview_header_follow_list, null);
        mListViewFollow.addHeaderView(mListViewHeader);

        mAdapter = new FollowListAdapter(this, mCurrentUserInfo);
        mListViewFollow.setAdapter(mAdapter);
        mListViewFollow.setKeyOfRefreshCompleteTime("pull_to_refresh_time_fans");

        initListViewListener();
    }

    private void initListViewListener() {
        mListViewHeader.setOnClickListener(new FollowListHotUserClickListener(this));
        mListViewFollow.setOnRefreshListener(new FollowListPullDownListener(this));
        // The footer is hidden when a page comes back empty and is reset by showFooterRefreshMore
        // after a failure.
        mFooterView = (PullDownFooterView) getLayoutInflater().inflate(R.layout.feedlist_footer, null);
        mFooterView.setOnFooterViewClickListener(new FollowListFooterClickListener(this));
        mListViewFollow.addFooterView(mFooterView);
        mListViewFollow.setOnPullListener(new FollowListPullUpListener(this));
        mListViewFollow.setOnItemClickListener(new FollowListItemClickListener(this));
    }

    private void initTitleData() {
        // Fills the followed user's name into the title pattern from resources.
        String title = MessageFormat.format(getString(R.string.personalpage_follow_title),
                mCurrentUserInfo.name);
        mTitleBar.setCenterLabel(title);
    }

    private void initTitleView() {
        mTitleBar = new PersonalHomeTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(new TitleBarClickHandler(this));
    }

    final void getFollowListFromServer(final boolean isRefresh) {
        // A refresh restarts from the first page; a load-more call keeps mCurrentPage and so asks
        // for the next unseen page.
        if (isRefresh) {
            mCurrentPage = 0;
        }

        // new Handler() binds to the calling thread's looper, so onReceiveResult runs there and
        // may touch views.
        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            /**
             * 应该在子类实现此方法接收结果.
             *
             * @param resultCode 结果代码
             * @param resultData 数据
             */
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // Replies that arrive after the activity starts finishing are dropped.
                if (FollowListActivity.this != null && !isFinishing()) {
                    // Only result code 1 is treated as success; every other code goes to the error
                    // branch.
                    if (resultCode == 1) {
                        mNetworkErrorLayout.setVisibility(View.GONE);
                        mTextViewLoading.setVisibility(View.GONE);
                        ArrayList<Parcelable> result = resultData.
                                getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                        // An empty page means there is nothing more to load, so the load-more
                        // footer is hidden.
                        if (CollectionUtils.isEmpty(result)) {
                            mFooterView.setVisibility(View.GONE);
                        }
                        // Incremented on every success, including an empty page.
                        mCurrentPage++;
                        // Only refresh replies choose between the list and the empty view;
                        // load-more replies leave both views as they are.
                        if (isRefresh) {
                            mListViewFollow.onRefreshComplete(true);
                            if (CollectionUtils.isEmpty(result)) {
                                mEmptyView.setVisibility(View.VISIBLE);
                                // When the list belongs to the signed-in user, the empty view also
                                // shows its header, whose click listener leads toward hot users.
                                if (mCurrentUserInfo.uk.equals(AccountUtils.getInstance().getPersonalPageUk())) {
                                    mEmtpyViewHeader.setVisibility(View.VISIBLE);
                                    mEmtpyText.setText(R.string.personalpage_follow_empty_self);
                                } else {
                                    mEmtpyViewHeader.setVisibility(View.GONE);
                                    mEmtpyText.setText(R.string.personalpage_follow_empty);
                                }
                                mListViewFollow.setVisibility(View.GONE);

                            } else {
                                mListViewFollow.setVisibility(View.VISIBLE);
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // The network error flag picks the message; other failures show the
                        // generic page error and no toast.
                        if (resultData.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK")) {
                            ToastUtils.showAppToast(R.string.network_exception_message);

                            mErrorTips.setText(R.string.personalpage_network_inavailable);

                        } else {
                            mErrorTips.setText(R.string.page_error);
                        }

                        mTextViewLoading.setVisibility(View.GONE);
                        mListViewFollow.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.GONE);
                        mNetworkErrorLayout.setVisibility(View.VISIBLE);

                        // Both the footer and the pull-down header are returned to their idle
                        // states so the user can retry.
                        mFooterView.showFooterRefreshMore();
                        mListViewFollow.onRefreshComplete(false);
                    }
                }
            }
        };

        // For example, with mCurrentPage at 2 this requests start 30 and limit 15.
        PersonalPageServiceLauncher.getFollowList(getContext(), receiver, mCurrentUserInfo.uk, mCurrentPage
                * PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(Context context) {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        getSupportLoaderManager().destroyLoader(LOADER_ID);

        // Skipped when no user was passed, because nothing was set up in that case.
        if (mCurrentUserInfo != null) {
            new FollowListClearTask(this).execute();
        }
    }
}
