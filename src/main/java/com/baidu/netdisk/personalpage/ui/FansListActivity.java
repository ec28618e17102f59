/*
 * Shows the followers of the user passed in the intent as a paged list with pull-to-refresh and a
 * footer that loads more. onCreate reads that user and builds the title, list, listeners and
 * loading view. It then requests the first page and starts a loader. Every page is fetched through
 * getFansListFromServer. Its ResultReceiver uses the returned items only to toggle the footer, the
 * empty view, the loading text and the error layout. The adapter is not fed from the result, and
 * mCurrentPage tracks how many pages have been loaded.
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
 * 粉丝列表
 * <p/>
 * <li>支持下拉刷新</li>
 * <li>上拉加载更多</li>
 */
public class FansListActivity extends BaseActivity {

    // 页面内每页显示item个数
    private static final int PAGE_SIZE = 15;

    /**
     * Intent extra key for the UserInfo parcelable read in onCreate; without it only a toast is
     * shown and no list is built.
     */
    public static final String PARAM_USERINFO = "param_userinfo";

    private static final String TAG = "FansListActivity";

    UserInfo mCurrentUserInfo;

    /**
     * Number of pages loaded so far, reset to 0 for a first-page request and raised by one after
     * each successful result; the next request starts at mCurrentPage * PAGE_SIZE.
     */
    int mCurrentPage;

    PullWidgetListView mListViewFans;

    private PersonalHomeTitleBar mTitleBar;

    FansListAdapter mAdapter;

    PullDownFooterView mFooterView;

    TextView mTextViewLoading;

    TextView mErrorTips;

    View mNetworkErrorLayout;

    /**
     * Creates and initialises data.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature is requested before super.onCreate and setContentView, because
        // Android rejects window feature requests once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        initTitleView();
        initNetworkErrorLayout();
        mCurrentUserInfo = getIntent().getParcelableExtra(PARAM_USERINFO);
        if (mCurrentUserInfo == null) {
            ToastUtils.showAppToast(R.string.network_exception_message);
        } else {
            initTitleData();
            // The list must be created before initEmtyAndLoadingPage, which hides mListViewFans,
            // and before initListViewData, whose result callback touches the list and footer.
            initListView();
            initEmtyAndLoadingPage();
            initListViewData();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(final Context context) {
    }

    @Override
    protected void initParam(final Context context) {
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {
    }

    private static final int LOADER_ID = 0;

    private void initNetworkErrorLayout() {
        mNetworkErrorLayout = findViewById(R.id.ll_personalpage_network_inavailable_container);
        mErrorTips = (TextView) findViewById(R.id.error_tips);

        // The error container is itself the retry target, so tapping the error page triggers a new
        // attempt.
        mNetworkErrorLayout.setOnClickListener(new FansListRetryListener(this));
    }

    /**
     * 粉丝列表数据
     */
    private void initListViewData() {
        // The first page is requested with page count reset, and the loader is started with an
        // empty argument bundle under LOADER_ID, which onDestroy later destroys.
        getFansListFromServer(true);
        getSupportLoaderManager().initLoader(LOADER_ID, new Bundle(), new FansListLoaderCallbacks(this));
    }

    /**
     * 空页面提示与加载提示
     */
    private void initEmtyAndLoadingPage() {
        mTextViewLoading = (TextView)findViewById(R.id.textview_loading);
        // Until the first result arrives only the loading text is visible; the receiver hides it
        // on both success and failure.
        mTextViewLoading.setVisibility(View.VISIBLE);
        mListViewFans.setVisibility(View.GONE);
    }

    /**
     * 【TitleBar】
     */
    private void initTitleView() {
        mTitleBar = new PersonalHomeTitleBar(this);
        mTitleBar.setTopTitleBarClickListener(new TitleBarClickHandler(this));
    }

    /**
     * 【TitleBar】设置TitleBar上用户名
     */
    private void initTitleData() {
        // The localized title pattern gets the followed user's name filled into its MessageFormat
        // placeholder.
        final String title = MessageFormat.format(getString(R.string.personalpage_fans_title), mCurrentUserInfo.name);
        mTitleBar.setCenterLabel(title);
    }

    /**
     * 【ListView】
     */
    private void initListView() {
        mListViewFans = (PullWidgetListView)findViewById(R.id.listview_fans);
        // 初始化list控件和adapter
        mAdapter = new FansListAdapter(this, mCurrentUserInfo);
        mListViewFans.setAdapter(mAdapter);
        mListViewFans.setKeyOfRefreshCompleteTime("pull_to_refresh_time_fans");
        initListViewListener();
    }

    /**
     * 【ListView】进行ListView相关监听设置
     */
    private void initListViewListener() {
        // 下拉刷新监听
        mListViewFans.setOnRefreshListener(new FansListRefreshListener(this));
        // 底部加载监听
        mFooterView = (PullDownFooterView)getLayoutInflater().inflate(R.layout.feedlist_footer, null);
        // The footer is created by hand and added as a list footer so the receiver can hide it
        // when a page comes back empty.
        mFooterView.setOnFooterViewClickListener(new FansFooterClickListener(this));
        mListViewFans.addFooterView(mFooterView);

        mListViewFans.setOnPullListener(new FansPullListener(this));
        mListViewFans.setOnItemClickListener(new FansItemClickListener(this));
    }

    /**
     * Pass true to restart from the first page (pull-to-refresh) and false to append the next
     * page. For example, after two successful loads mCurrentPage is 2, so a false call asks for
     * offset 30 and count 15.
     */
    final void getFansListFromServer(final boolean isFirstPage) {

        if (isFirstPage) {
            mCurrentPage = 0;
        }

        // A Handler constructed with no arguments binds to the calling thread's looper, so results
        // are handled on the thread that made the request.
        ResultReceiver downloadListReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // Results that arrive while the activity is finishing are dropped, so views are
                // not updated during teardown.
                if (FansListActivity.this == null || FansListActivity.this.isFinishing()) {
                    return;
                }

                // A result code of 1 is the success branch; any other code is handled as a failure
                // below.
                if (resultCode == 1) {
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    final ArrayList<Parcelable> fansListItems = resultData
                            .getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                    // An empty page means there is nothing more to load, so the load-more footer
                    // is hidden.
                    if (CollectionUtils.isEmpty(fansListItems)) {
                        // 没有数据了，手动隐藏
                    	mFooterView.setVisibility(View.GONE);
                    }
                    // The page is counted only on success; a failed request leaves mCurrentPage
                    // unchanged, so the next attempt asks for the same offset again.
                    ++mCurrentPage;
                    // The refresh indicator is closed only for first-page loads, and the empty
                    // layout is attached only when that first page has no items.
                    if (isFirstPage) {
                        mListViewFans.onRefreshComplete(true);
                        // 没有数据，显示Empty
                        if (CollectionUtils.isEmpty(fansListItems)) {
                            mListViewFans.setEmptyView(findViewById(R.id.layout_empty));
                        }
                    }
                    mTextViewLoading.setVisibility(View.GONE);
                    mListViewFans.setVisibility(View.VISIBLE);
                } else {
                    // The ERROR_NETWORK flag chooses between the network-unavailable text, which
                    // also shows a toast, and the generic page error text.
                    if (resultData.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK")) {
                        ToastUtils.showAppToast(R.string.network_exception_message);
                        mErrorTips.setText(R.string.personalpage_network_inavailable);
                    } else {
                        mErrorTips.setText(R.string.page_error);
                    }
                    mTextViewLoading.setVisibility(View.GONE);
                    mListViewFans.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.VISIBLE);
                    // The footer returns to its load-more state so the user can try the same page
                    // again.
                    mFooterView.showFooterRefreshMore();
                    mListViewFans.onRefreshComplete(false);
                }
            }
        };
        // The request goes out with the user's uk, an offset of mCurrentPage * PAGE_SIZE and a
        // count of PAGE_SIZE; for a first page that is offset 0, count 15.
        PersonalPageServiceLauncher.getFansList(getContext(), downloadListReceiver, mCurrentUserInfo.uk,
                mCurrentPage * PAGE_SIZE, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁加载器
        getSupportLoaderManager().destroyLoader(LOADER_ID);
        // The update task runs only when a user was received, since onCreate skipped all setup
        // otherwise.
        if (mCurrentUserInfo != null) {
            new FansOwnerUpdateTask(this).execute();
        }
    }
}
