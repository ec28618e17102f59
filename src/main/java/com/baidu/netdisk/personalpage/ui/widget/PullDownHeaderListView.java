/*
 * Extends ListView with a pull-to-refresh header, a pull-up-to-load trigger and a sticky bar drawn
 * over the top of the list. onTouchEvent feeds finger positions into handleActionMove, which steps
 * a small state machine through DONE, IDLE, PREPARED and REFRESHING, stretches the header's top
 * padding and drives the circle progress. handleActionUp then either snaps the header back, or
 * enters REFRESHING and calls the refresh listener. onScroll, registered on the list itself, keeps
 * the first visible index and the reached-bottom flag that the touch handlers read. The header
 * view and both progress views must be set before touches arrive, and pullDownRefreshComplete must
 * be called to leave REFRESHING.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

/**
 * 支持顶部下拉头和底部上拉加载的ListView
 *
 */
public class PullDownHeaderListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "PullDownHeaderListView";

    /**松开刷新状态**/
    private static final int STATE_PREPARED = 0;
    /**下拉刷新状态**/
    private static final int STATE_IDLE = 1;
    /**正在刷新状态**/
    private static final int STATE_REFRESHING = 2;
    /**完成状态**/
    private static final int STATE_DONE = 3;
    /**刷新header延迟拉动的比例**/
    private static final int RATIO = 2;
    /**达到此高度时会改变顶部下拉刷新的状态**/
    private static final int EXTENAL_EXTANCE_TO_PULL = 150;

    /**下拉刷新和上拉加载的监听器**/
    private IPullDownRefreshListener mPullDownListener;

    /**自定义header下拉头**/
    private View mHeadView;
    /**自定义滚动监听器**/
    private IScrollListener mScrollListener;
    /**进度条**/
    private PullDownCircleProgressBar mCirclePorgressView;
    /**刷新图片**/
    private RotateImageView mRotateRefreshingImageview;

    /**头部悬浮控件**/
    private View mHeaderStickyView;

    /**当前是否可刷新**/
    private boolean mIsRefreshable;
    /**是否正在上拉刷新**/
    private boolean mIsPullUpRefreshing = false;
    /**第一次拉动时的y坐标**/
    private int mStartY;
    /**本次触摸是否已记录起始y坐标**/
    private boolean mOnceTouchFlag;

    /**当前刷新状态**/
    private int mRefreshState;

    /**列表当前第一个可见的索引**/
    private int mFirstVisibleItemIndex;
    /**是否到达底部**/
    private boolean mIsReachBottom;
    /**是否可以上拉刷新**/
    private boolean mIsPullUpRefreshReady;
    /**当前是否悬停**/
    private boolean mIsSticky = false;
    /**是否可以悬停**/
    private boolean mIsHeadViewStickable = false;

    /**标题区域高度**/
    private long mTitleHeight;
    /**悬浮头paddingTop**/
    private int mStickyViewPaddingTop;

    public PullDownHeaderListView(Context context) {
        super(context);
        initView(context);
    }

    public PullDownHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors: starts in DONE and sums the title height and its top margin
     * into mTitleHeight, the scroll distance used for the title-visibility callbacks.
     */
    private void initView(Context context) {

        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        // Resolves to the AbsListView overload because this class implements
        // AbsListView.OnScrollListener, not IScrollListener, so onScroll below receives the list's
        // own scroll events.
        setOnScrollListener(this);

        mRefreshState = STATE_DONE;
        mTitleHeight = getResources().getDimensionPixelSize(R.dimen.personal_homepage_title_info_height) +
                getResources().getDimensionPixelSize(R.dimen.personal_homepage_title_info_margin_top);
    }

    @Override
    public void addHeaderView(View child) {
        // The last header added is the one whose padding and top the pull and sticky logic read,
        // so it must be added before any touch or scroll reaches the list.
        mHeadView = child;
        super.addHeaderView(child);
    }

    @Override
    public void addFooterView(View child) {
        super.addFooterView(child);
    }

    /**
     * 设置滚动监听器
     * @param scrollListener
     */
    public void setOnScrollListener(IScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    /**
     * 设置进度条
     * @param view
     */
    public void setCircleProgress(PullDownCircleProgressBar view) {
        mCirclePorgressView = view;
    }

    /**
     * 设置自定义进度图片
      * @param view
     */
    public void setRotateProgressView(RotateImageView view) {
        mRotateRefreshingImageview = view;
    }

    /**
     * Reached only from handleActionUp after an upward drag at the list bottom; without a
     * connection it shows a toast instead of calling onPullUpRefresh.
     */
    private void onFooterRefreshMoreClicked() {
        if(!NetWorkStatus.isConnected()){
            ToastUtils.showAppToast(R.string.network_exception_message);
        }else {
            mPullDownListener.onPullUpRefresh();
        }
    }

    /**
     * 显示头部刷新
     */
    public void showHeaderRefreshing(boolean refresh) {
        // Passing true forces REFRESHING without a gesture and swaps the circle progress for the
        // spinning image; false only hides both indicators and leaves the state alone, which
        // pullDownRefreshComplete resets.
        if (refresh) {
            mRefreshState = STATE_REFRESHING;
            mCirclePorgressView.setVisibility(View.GONE);
            mRotateRefreshingImageview.setVisibility(View.VISIBLE);
            mRotateRefreshingImageview.startRotate();
        } else {
            mCirclePorgressView.setVisibility(View.GONE);
            mRotateRefreshingImageview.setVisibility(View.GONE);
            mRotateRefreshingImageview.stopRotate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bar is pinned once the header has scrolled up by at least the sticky view's top
        // offset within its parent, e.g. with an offset of 120 a header top of -120 or less pins
        // it; drawing after the children puts it over them.
        if (mIsHeadViewStickable) {
            int headTop = mHeadView.getTop();
            mStickyViewPaddingTop = mHeaderStickyView.getTop();
            if (Math.abs(headTop) >= mStickyViewPaddingTop) {
                mIsSticky = true;
            }
            if (mIsSticky) {
                drawStickyHeader(canvas);
            }
        }
    }

    /**
     * 绘制头部悬浮控件
     * @param canvas
     */
    private void drawStickyHeader(Canvas canvas) {
        // Draws the sticky view a second time at the list's top edge, clipped to its measured
        // height and the horizontal padding; save and restore keep the clip and translation from
        // leaking into later drawing.
        int height = mHeaderStickyView.getMeasuredHeight();
        Rect rect = new Rect();
        rect.left = getPaddingLeft();
        rect.right = getWidth() - getPaddingRight();
        rect.bottom = height;
        rect.top = 0;
        canvas.save();
        canvas.clipRect(rect);
        canvas.translate(getPaddingLeft(), 0);
        mHeaderStickyView.setBackgroundColor(getResources().getColor(R.color.color_feed_title_red));
        mHeaderStickyView.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // handleActionMove and startYRecored read this index, and pull-down tracking only starts
        // while item 0 is first visible.
        mFirstVisibleItemIndex = firstVisibleItem;

        // Any scroll past the first item pins the sticky bar; at item 0, dispatchDraw and
        // handleActionMove decide again.
        mIsSticky = firstVisibleItem > 0;

        if (mScrollListener != null) {
            // 将列表滚动的事件通知用户
            mScrollListener.onTitleVisibilityChanged(firstVisibleItem > 0 ||
                    Math.abs(mHeadView.getTop()) >= mTitleHeight);
        }
        // E.g. first 10 plus visible 5 equal to a total of 15 marks the bottom; a sum above the
        // total leaves the flag as it was.
        if (visibleItemCount + firstVisibleItem == totalItemCount) {
            mIsReachBottom = true;
        }else if (visibleItemCount + firstVisibleItem < totalItemCount) {
            mIsReachBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Always hands the event on to ListView so normal scrolling keeps working; pull handling runs
     * only after setOnRefreshListener or setRefreshable(true).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mIsRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Records the raw start point; startYRecored then locks it in only if the list
                    // is at its top.
                    mStartY = (int) event.getY();
                    startYRecored(event);
                    break;
                case MotionEvent.ACTION_UP:
                    handleActionUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) event.getY();
                    // If the list was not at the top on ACTION_DOWN, this records the start at the
                    // first move seen with item 0 first visible, so the pull is measured from
                    // there.
                    startYRecored(event);
                    handleActionMove(tempY);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 处理手指移动事件
     */
    private void handleActionMove(int tempY) {
        // Half the finger's travel since the start point, e.g. 240px down gives 120; negative when
        // moving up.
        int changeHeight = (tempY - mStartY) / RATIO;
        if (mScrollListener != null) {
            if (Math.abs(mHeadView.getTop()) >= mTitleHeight) {
                mScrollListener.onTitleVisibilityChanged(true);
            } else {
                mScrollListener.onTitleVisibilityChanged(false);
            }
        }

        // In DONE, an upward drag at least as long as the sticky offset pins the bar, and any
        // other movement unpins it.
        if (mRefreshState == STATE_DONE) {
            if (tempY - mStartY <= 0 && Math.abs(tempY - mStartY) >= mStickyViewPaddingTop) {
                mIsSticky = true;
            }else {
                mIsSticky = false;
            }
        }

        // The state blocks below run in sequence within one move, so a state set by one block can
        // be handled again by a later block in the same call.
        if (mRefreshState != STATE_REFRESHING) {
            if (mOnceTouchFlag) {
                if (mRefreshState == STATE_PREPARED) {
                    if (tempY - mStartY > 0) {
                        // Progress is a percentage of the threshold: 150px of finger travel gives
                        // 150*100/2/150 = 50, and 300px gives 100, exactly where changeHeight
                        // reaches 150 and PREPARED begins.
                        int progress = (tempY - mStartY) * 100 / RATIO / EXTENAL_EXTANCE_TO_PULL;
                        setCircleProgress(progress);
                        if (changeHeight < EXTENAL_EXTANCE_TO_PULL) {
                            mRefreshState = STATE_IDLE;
                        }
                        changeHeaderViewByState();
                        Logger.i(TAG, "由松开刷新状态转变到下拉刷新状态");
                    } else if (tempY - mStartY <= 0) {
                        mCirclePorgressView.setVisibility(View.GONE);
                        mRefreshState = STATE_DONE;
                        changeHeaderViewByState();
                        Logger.i(TAG, "由松开刷新状态转变到done状态");
                    }
                }
                // IDLE turns PREPARED once changeHeight reaches 150; because of integer division a
                // 1px upward move still yields 0 and stays in IDLE, while larger upward moves
                // return to DONE with zero padding.
                if (mRefreshState == STATE_IDLE) {
                    if ((tempY - mStartY) / RATIO >= 0) {
                        int progress = (tempY - mStartY) * 100 / RATIO / EXTENAL_EXTANCE_TO_PULL;
                        setCircleProgress(progress);
                        if (changeHeight >= EXTENAL_EXTANCE_TO_PULL) {
                            mRefreshState = STATE_PREPARED;
                        }
                        changeHeaderViewByState();
                        Logger.i(TAG, "由done或者下拉刷新状态转变到松开刷新");
                    } else if (tempY - mStartY <= 0) {
                        mRefreshState = STATE_DONE;
                        changeHeaderViewByState();
                        Logger.i(TAG, "由DOne或者下拉刷新状态转变到done状态");
                    }
                }
                // A downward move from DONE enters IDLE, and the padding is applied further down
                // in the same call.
                if (mRefreshState == STATE_DONE) {
                    if (tempY - mStartY > 0) {
                        mRefreshState = STATE_IDLE;
                        changeHeaderViewByState();
                    }
                }
                // Caps the header padding at 150px however far the finger goes.
                if (changeHeight <= EXTENAL_EXTANCE_TO_PULL) {
                    changeHeight = changeHeight;
                } else {
                    changeHeight = EXTENAL_EXTANCE_TO_PULL;
                }
                // Only IDLE and PREPARED stretch the header; changeHeaderViewByState resets the
                // padding to zero for DONE and REFRESHING.
                if (mRefreshState == STATE_IDLE) {
                    mHeadView.setPadding(0, changeHeight, 0, 0);
                }
                if (mRefreshState == STATE_PREPARED) {
                    mHeadView.setPadding(0, changeHeight, 0, 0);
                }
            }
        }

        // Checked even while refreshing: an upward drag while the list is at its bottom arms the
        // pull-up load that handleActionUp fires.
        if (changeHeight < 0 && mIsReachBottom) {
            mIsPullUpRefreshReady = true;
        } else {
            mIsPullUpRefreshReady = false;
        }
    }

    /**
     * 设置下拉头刷新进度
     */
    private void setCircleProgress(int progress) {
        if (mCirclePorgressView != null) {
            mRotateRefreshingImageview.setVisibility(View.GONE);
            mCirclePorgressView.setVisibility(View.VISIBLE);
            mCirclePorgressView.setMainProgress(progress);
        }
    }

    /**
     * 处理手指抬起事件
     */
    private void handleActionUp() {
        // Releasing in IDLE only snaps the header back, while releasing in PREPARED starts the
        // refresh.
        if (mRefreshState != STATE_REFRESHING) {
            mCirclePorgressView.setMainProgress(0);
            mCirclePorgressView.setVisibility(View.GONE);
            if (mRefreshState == STATE_IDLE) {
                mRefreshState = STATE_DONE;
                changeHeaderViewByState();
            }
            if (mRefreshState == STATE_PREPARED) {
                mRefreshState = STATE_REFRESHING;
                changeHeaderViewByState();
                doPullDownRefresh();
            }
        }
        if (mIsPullUpRefreshReady) {
            onFooterRefreshMoreClicked();
        }
        // Cleared so the next touch records a fresh start point.
        mOnceTouchFlag = false;
    }

    private void startYRecored(MotionEvent event) {
        // The start point is captured once per touch, and only while the first item is visible.
        if (mFirstVisibleItemIndex == 0 && !mOnceTouchFlag) {
            mOnceTouchFlag = true;
            mStartY = (int) event.getY();
        }
    }

    /**
     * 根据状态改变头部
     */
    private void changeHeaderViewByState() {
        // PREPARED and IDLE only log, since handleActionMove sets their padding itself.
        switch (mRefreshState) {
            case STATE_PREPARED:
                Logger.d(TAG, "当前状态，松开刷新");
                break;
            case STATE_IDLE:
                Logger.d(TAG, "当前状态，下拉刷新");
                break;
            case STATE_REFRESHING:
                mHeadView.setPadding(0, 0, 0, 0);
                Logger.d(TAG, "当前状态,正在刷新...");
                break;
            case STATE_DONE:
                mHeadView.setPadding(0, 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 设置下拉刷新监听器
     *
     * @param refreshListener 下拉刷新监听器
     */
    public void setOnRefreshListener(IPullDownRefreshListener refreshListener) {
        mPullDownListener = refreshListener;
        // Setting a listener also turns pull handling on; setRefreshable can turn it off again.
        mIsRefreshable = true;
    }

    public void pullDownRefreshComplete() {
        // Ignored unless a refresh is running, so a call at any other time cannot reset a drag in
        // progress.
        if (mRefreshState != STATE_REFRESHING) {
            Logger.d(TAG, "onRefreshComplete::mRefreshState != REFRESHING");
            return;
        }
        // Scrolls back to the first row before hiding the indicators and collapsing the header.
        setSelection(0);
        mRefreshState = STATE_DONE;
        showHeaderRefreshing(false);
        changeHeaderViewByState();
    }

    private void doPullDownRefresh() {
        if (mPullDownListener != null) {
            mPullDownListener.onPullDownRefresh();
        }
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setRefreshable(boolean refreshable){
        mIsRefreshable = refreshable;
    }

    /**
     * 设置头部悬浮控件
     * @param headerStickyView
     * @param headViewStickable
     */
    public void setHeaderStickyView(View headerStickyView, boolean headViewStickable) {
        mHeaderStickyView = headerStickyView;
        // When stickable, dispatchDraw reads this view on every frame, so it must be non-null
        // before the list draws.
        mIsHeadViewStickable = headViewStickable;
    }

    /**
     * 自定义滚动监听器
     */
    public interface IScrollListener {
        /**
         * 当title区域的可见性变化时,通知用户
         */
        public void onTitleVisibilityChanged(boolean visible);
    }

    /**
     * 下拉刷新监听器
     */
    public interface IPullDownRefreshListener {
        /**
         * 当下拉刷新的手势完成之后，被回调
         */
        public void onPullDownRefresh();
        /**
         * 当上拉刷新的手势完成之后，被回调
         */
        public void onPullUpRefresh();
    }

}
