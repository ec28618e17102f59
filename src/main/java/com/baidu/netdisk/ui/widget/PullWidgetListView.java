/*
 * List view that hides a header row above its items with negative top padding and reveals it as
 * the user drags down from the top. onTouchEvent drives a four-state machine (DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING). onScroll keeps the first visible position and
 * a bottom-reached flag, which decide when a drag start is recorded and when an upward drag
 * triggers load-more. Releasing past the header height enters REFRESHING and notifies both
 * listeners; the host must then call onRefreshComplete to collapse the header, and on success the
 * current time is saved under mKeyOfRefreshTime for the label. Pulling stays off until a listener
 * is set or setIsRefreshable(true) is called.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.personalpage.ui.widget.PullDownCircleProgressBar;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

public class PullWidgetListView extends ListViewEx implements AbsListView.OnScrollListener {

    private static final String TAG = "PullWidgetListView";

    /**
     * Finger travel is divided by this before it becomes header padding, so the header moves at
     * half the finger's speed; a 200px drag opens it 100px.
     */
    private static final int RATIO = 2;

    /**
     * Header partly revealed; releasing in this state collapses it without refreshing.
     */
    private static final int PULL_To_REFRESH = 1;
    // 释放立即刷新
    private static final int RELEASE_To_REFRESH = 0;
    // 正在刷新
    private static final int REFRESHING = 2;
    // 刷新完成
    private static final int DONE = 3;

    /**
     * Inflated in init and added as the first header; it is hidden by a top padding equal to minus
     * its measured height.
     */
    private LinearLayout mHeadView;

    /**
     * Shows the pull distance as a percentage of the header height while dragging.
     */
    private PullDownCircleProgressBar mCirclePorgress;

    /**
     * Spinning image shown only while REFRESHING.
     */
    private RotateImageView mProgressBar;

    private TextView mTipsTextview;

    private TextView mLastUpdatedTextView;

    private int mHeadContentWidth;

    /**
     * Natural height of the header; both the hidden padding and the release threshold derive from
     * it.
     */
    private int mHeadContentHeight;

    private RotateAnimation mAnimation;

    private RotateAnimation mReverseAnimation;

    // 用于保证startY的值在一个完整的touch事件中只被记录一次
    private boolean mIsRecored;

    /**
     * Y at which pull distance is measured from; set on each down and overwritten by startYRecored
     * once per gesture when the list is at its top.
     */
    private int mStartY;

    /**
     * Set when the pull crosses the threshold; cleared by the next PULL_To_REFRESH header update
     * or on release.
     */
    private boolean mIsBack;

    /**
     * One of the four state constants; starts as DONE.
     */
    private int mState;

    /**
     * Receives both pull directions; setting it enables pull-down and load-more together.
     */
    private PullWidgetListView$IPullListener mPullListener;

    // 标识当前listview是否位于底部
    private boolean mIsReachBottom;

    // 标识当前是否向上拉
    private boolean mIsPullUpReady;

    // 标识pull to refresh 的key
    public String mKeyOfRefreshTime;

    // 是否允许下拉刷新
    private boolean mPullDownEable;

    // 是否允许上拉加载更多
    private boolean mIsPullUpEnable;

    /**
     * Rank button from the search header; null until addSearchView runs.
     */
    private Button mRank;

    /**
     * Second pull-down listener, notified after mPullListener.
     */
    PullWidgetListView$IOnPullDownListener mDownListener;

    /**
     * First visible position from onScroll; the refresh header is position 0, so a drag start is
     * only recorded while the top is in view.
     */
    private int mFirstItemIndex;

    public PullWidgetListView(Context context) {
        super(context);
        init(context);
    }

    public PullWidgetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    //初始化
    private void init(Context context) {
        // 设置pullwidgetlistview拉动时的颜色
        this.setCacheColorHint(context.getResources().getColor(R.color.transparent));
        // ListviewHeader
        this.mHeadView = ((LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null));
        this.mCirclePorgress = (PullDownCircleProgressBar) this.mHeadView.findViewById(R.id.progress_pulldown_circle);
        this.mProgressBar = ((RotateImageView) this.mHeadView.findViewById(R.id.pull_to_refresh_progress));
        this.mProgressBar.startRotate();
        this.mTipsTextview = ((TextView) this.mHeadView.findViewById(R.id.pull_to_refresh_text));
        this.mLastUpdatedTextView = ((TextView) this.mHeadView.findViewById(R.id.pull_to_refresh_updated_at));
        // The header is measured before it is attached so its height is known; with no fixed
        // height it takes its content height.
        measureView(this.mHeadView);
        this.mHeadContentHeight = this.mHeadView.getMeasuredHeight();
        this.mHeadContentWidth = this.mHeadView.getMeasuredWidth();
        // A negative top padding equal to its height pushes the header fully out of view; later
        // states change only this padding.
        this.mHeadView.setPadding(0, -1 * this.mHeadContentHeight, 0, 0);
        this.mHeadView.invalidate();
        // Added with no data and as not selectable, so taps on it are not item clicks.
        addHeaderView(this.mHeadView, null, false);
        // The list listens to its own scroll to keep mFirstItemIndex and mIsReachBottom current.
        setOnScrollListener(this);
        initUpwardAnimation();
        initDownwardAnimation();
        this.mState = DONE;
        // Pulling stays off until a listener is set or setIsRefreshable(true) is called.
        this.mPullDownEable = false;
    }

    // 若支持查找的ListView，请调用该方法
    public void addSearchView(Context context) {
        // Each call adds another header below the refresh header and replaces mRank.
        initSearchView(context);
    }

    /**
     * Returns the rank button, or null when addSearchView has not been called.
     */
    public View getSortView() {
        if (this.mRank == null) {
            return null;
        }

        return this.mRank;
    }

    // 初始化查找功能
    private void initSearchView(Context context) {
        LinearLayout searchHeader = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.main_listview_headerview_search, null);
        addHeaderView(searchHeader, null, false);
        this.mRank = (Button) searchHeader.findViewById(R.id.main_listview_search_rank);
        TextView searchButton = (TextView) searchHeader.findViewById(R.id.main_listview_search_button);
        // Both click listeners receive this list.
        this.mRank.setOnClickListener(new PullRankClickListener(this));

        searchButton.setOnClickListener(new PullSearchClickListener(this));
    }

    /**
     * Swaps the spinner for the circle and sets its value; callers pass offset*100/header height,
     * so offset 60 on a 120px header gives 50.
     */
    private void setCircleProgress(int progress) {
        if (this.mCirclePorgress != null) {
            this.mProgressBar.setVisibility(View.GONE);
            this.mCirclePorgress.setVisibility(View.VISIBLE);
            this.mCirclePorgress.setMainProgress(progress);
        }
    }

    private void initUpwardAnimation() {
        // Rotates from -180 to 0 degrees about the view's center over 200 ms and holds the final
        // angle.
        this.mReverseAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.mReverseAnimation.setInterpolator(new LinearInterpolator());
        this.mReverseAnimation.setDuration(200L);
        this.mReverseAnimation.setFillAfter(true);
    }

    private void initDownwardAnimation() {
        // Rotates from 0 to -180 degrees about the view's center over 250 ms and holds the final
        // angle.
        this.mAnimation = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.mAnimation.setInterpolator(new LinearInterpolator());
        this.mAnimation.setDuration(250L);
        this.mAnimation.setFillAfter(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The bottom counts as reached when the last adapter item is visible: first 10, 5 visible
        // and 15 total gives true. A sum above the total leaves the flag unchanged.
        this.mFirstItemIndex = firstVisibleItem;
        if (visibleItemCount + firstVisibleItem == totalItemCount) {
            this.mIsReachBottom = true;
        } else if (visibleItemCount + firstVisibleItem < totalItemCount) {
            this.mIsReachBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public boolean onTouchEvent(MotionEvent event) {
        // Pull handling runs first, then the event always goes to the list so normal scrolling
        // still works.
        if (mPullDownEable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Taken on every down; startYRecored then marks the start as recorded when the
                    // list is at its top, so a gesture that scrolls up to the top starts counting
                    // from there.
                    this.mStartY = ((int) event.getY());
                    startYRecored(event);
                    // Refreshes the last-update label on each touch so it shows the most recently
                    // saved time.
                    initLastUpdateTime();
                    break;
                case MotionEvent.ACTION_UP:
                    handleActionUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw Y is passed; handleActionMove subtracts mStartY itself.
                    int tmpY = (int) event.getY();
                    startYRecored(event);
                    handleActionMove(tmpY);
                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Shows the header as refreshing without a gesture and without notifying listeners;
     * onRefreshComplete is still needed to hide it.
     */
    public void showHeaderRefreshing() {
        this.mState = REFRESHING;
        changeHeaderViewByState();
    }

    public void setOnPullListener(PullWidgetListView$IPullListener pullListener) {
        // Replaces any previous pull listener.
        this.mPullListener = pullListener;
        this.mPullDownEable = true;
        this.mIsPullUpEnable = true;
    }

    private void initLastUpdateTime() {
        // The label changes only when a key is set and has a stored value; otherwise it keeps its
        // previous text.
        if (!TextUtils.isEmpty(mKeyOfRefreshTime) && SafeConfigFacade.hasKey(this.mKeyOfRefreshTime)) {
            String time = SafeConfigFacade.getString(this.mKeyOfRefreshTime);
            String text = String.format(getStringByRes(R.string.pull_to_refresh_last_uplaod_time), time);
            this.mLastUpdatedTextView.setText(text);
        }
    }

    /**
     * Takes the current Y. Header states change only when not refreshing and a start point is
     * recorded; the load-more check at the end runs on every move.
     */
    private void handleActionMove(int diff) {
        // Integer division truncates toward zero, so a 1px move gives offset 0.
        int offset = (diff - this.mStartY) / RATIO;
        // 是否是在刷新mState
        if ((this.mState != REFRESHING) && (this.mIsRecored)) {
            // From release-ready, dragging back under the threshold drops to PULL_To_REFRESH, and
            // reaching or passing the start collapses to DONE; setSelection(0) keeps the list
            // pinned to the top while the header stretches.
            if (this.mState == RELEASE_To_REFRESH) {
                setSelection(0);
                // 往又推，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
                if ((((diff - this.mStartY) / RATIO < this.mHeadContentHeight)) && (diff - this.mStartY) > 0) {
                    setCircleProgress(100 * offset / mHeadContentHeight);
                    mState = PULL_To_REFRESH;
                    changeHeaderViewByState();
                } else if (diff - this.mStartY <= 0) {// 一下子推到顶了
                    this.mState = DONE;
                    changeHeaderViewByState();
                }
            }
            // The checks run in sequence within one call, so a state set above is handled again
            // here. With a 120px header, a 240px drag gives offset 120 and arms the release.
            if (this.mState == PULL_To_REFRESH) {
                setSelection(0);
                setCircleProgress(100 * offset / mHeadContentHeight);
                if ((diff - this.mStartY) / RATIO >= this.mHeadContentHeight) {// 往下拉了，拉到了header足够的隐藏，可以反向了。
                    mState = RELEASE_To_REFRESH;
                    this.mIsBack = true;
                    changeHeaderViewByState();
                } else if (diff - this.mStartY <= 0) {
                    mState = DONE;
                    changeHeaderViewByState();
                }
            }

            //上次没有拉
            if ((this.mState == DONE) && (diff - this.mStartY > 0)) {
                // Any downward move from DONE starts a new pull, and the padding below reveals it
                // in the same call.
                this.mState = PULL_To_REFRESH;
                changeHeaderViewByState();
            }

            //如果是正在拉动
            if (this.mState == PULL_To_REFRESH) {
                // Padding is minus the height plus the offset: a 120px header with offset 45 gets
                // -75, showing 45px of it.
                this.mHeadView.setPadding(0, -1 * this.mHeadContentHeight + (diff - this.mStartY) / RATIO, 0, 0);

            }

            if (this.mState == RELEASE_To_REFRESH) {
                // Same formula past the threshold, so the header keeps moving down; offset 150 on
                // a 120px header leaves a 30px gap above it.
                this.mHeadView.setPadding(0, (diff - this.mStartY) / RATIO - this.mHeadContentHeight, 0, 0);
            }

        }

        //判断是否需要上拉加载更多
        if ((offset < 0) && (this.mIsReachBottom)) {
            // An upward drag while the last item is visible arms load-more; the last move before
            // release decides.
            mIsPullUpReady = true;
        } else {
            mIsPullUpReady = false;
        }
    }

    /**
     * Below the threshold the header collapses; past it the list enters REFRESHING and notifies
     * listeners before load-more is considered. A refresh already running is left as is.
     */
    private void handleActionUp() {
        if (this.mState != REFRESHING) {
            if (this.mState == DONE) {

            }
            if (this.mState == PULL_To_REFRESH) {
                this.mState = DONE;
                changeHeaderViewByState();
            }
            if (this.mState == RELEASE_To_REFRESH) {
                this.mState = REFRESHING;
                changeHeaderViewByState();
                onRefresh();
            }
        }

        // 是否需要上拉
        if (mIsPullUpReady && mIsPullUpEnable) {
            // Load-more needs an upward drag at the bottom and setOnPullListener having enabled
            // it.
            onFooterRefreshMoreClicked();
        }

        // 还原状态
        this.mIsRecored = false;
        this.mIsBack = false;
        this.mIsPullUpReady = false;
    }

    /**
     * When offline, a network error toast is shown instead of calling onPullUp.
     */
    private void onFooterRefreshMoreClicked() {
        if (!NetWorkStatus.isConnected()) {
            ToastUtils.showAppToast(R.string.network_exception_message);
        } else {
            if (mPullListener != null) {
                this.mPullListener.onPullUp();
            }
        }

    }

    // 刚touchdown的时候会执行一次startYRecored(event)
    private void startYRecored(MotionEvent event) {
        // Records once per gesture and only while the first visible position is 0.
        if ((this.mFirstItemIndex == 0) && (!this.mIsRecored)) {
            this.mIsRecored = true;
            this.mStartY = ((int) event.getY());
        }
    }

    /**
     * Updates the header views for mState; only REFRESHING and DONE set the padding, while the two
     * pull states leave it to handleActionMove.
     */
    private void changeHeaderViewByState() {
        switch (this.mState) {
            //松开刷新
            case RELEASE_To_REFRESH:
                this.mProgressBar.setVisibility(View.GONE);
                this.mProgressBar.stopRotate();
                // 0 equals View.VISIBLE.
                this.mTipsTextview.setVisibility(0);
                this.mLastUpdatedTextView.setVisibility(View.VISIBLE);
                this.mTipsTextview.setText(getStringByRes(R.string.pull_to_refresh_unlash_to_refresh));
                break;

            case PULL_To_REFRESH:
                this.mProgressBar.setVisibility(View.GONE);
                this.mProgressBar.stopRotate();
                this.mTipsTextview.setVisibility(0);
                this.mLastUpdatedTextView.setVisibility(View.VISIBLE);
                // mIsBack is reset here, so it applies to one header update only.
                if (mIsBack) {
                    mIsBack = false;
                    this.mTipsTextview.setText(getStringByRes(R.string.pull_to_refresh_pull_to_refresh));
                } else {
                    this.mTipsTextview.setText(getStringByRes(R.string.pull_to_refresh_pull_to_refresh));
                }
                break;
            case REFRESHING:
                // Zero padding shows the full header at its natural height during the refresh,
                // with the spinner in place of the circle.
                this.mHeadView.setPadding(0, 0, 0, 0);
                this.mCirclePorgress.setVisibility(View.GONE);
                this.mProgressBar.setVisibility(View.VISIBLE);
                this.mProgressBar.startRotate();
                this.mTipsTextview.setText(getStringByRes(R.string.pull_to_refresh_refreshing));
                this.mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                // Collapses the header back off screen.
                this.mHeadView.setPadding(0, -1 * this.mHeadContentHeight, 0, 0);
                this.mProgressBar.setVisibility(View.GONE);
                this.mProgressBar.stopRotate();
                this.mTipsTextview.setText(getStringByRes(R.string.pull_to_refresh_pull_to_refresh));
                this.mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private String getStringByRes(int resid) {
        return getResources().getString(resid);
    }

    /**
     * Enables pull-down only; load-more stays as setOnPullListener left it.
     */
    public void setOnRefreshListener(PullWidgetListView$IOnPullDownListener listener) {
        this.mDownListener = listener;
        this.mPullDownEable = true;
    }

    //init refresh key which can we save the update time
    public void setKeyOfRefreshCompleteTime(String key) {
        this.mKeyOfRefreshTime = key;
    }

    /**
     * Ends a refresh started by a release or by showHeaderRefreshing; in any other state the call
     * is only logged. On success the time is saved before the header collapses.
     */
    public void onRefreshComplete(boolean success) {
        if (this.mState != REFRESHING) {
            Logger.log("PullWidgetListView", "onRefreshComplete::mState != REFRESHING");
        } else {
            this.mState = DONE;
            if (success) {
                saveUpdateTime(NetDiskUtils.getCurrentTimeString());
            }
            changeHeaderViewByState();
        }
    }

    private void saveUpdateTime(String time) {
        // Does nothing when no key is set.
        if (!TextUtils.isEmpty(this.mKeyOfRefreshTime)) {
            SafeConfigFacade.setString(this.mKeyOfRefreshTime, time);
            SafeConfigFacade.reset();
        }

    }

    /**
     * Notifies mPullListener first, then mDownListener; either may be null.
     */
    private void onRefresh() {
        if (this.mPullListener != null) {
            this.mPullListener.onPullDown();
        }

        if (mDownListener != null) {
            mDownListener.onRefresh();
        }
    }

    /**
     * Measures a view that is not yet attached. Missing layout params default to match-parent
     * width and wrap-content height. Height is exactly lp.height when positive, and unspecified
     * otherwise so the view takes its content height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A parent spec of 0 is unspecified with size 0, so no real parent width constrains the
        // header.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);

        int height = lp.height;
        int heightSpec;
        if (height > 0)
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Toggles pull-down only, without touching listeners or load-more.
     */
    public void setIsRefreshable(boolean refreshable) {
        mPullDownEable = refreshable;
    }
}
