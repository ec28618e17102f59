/*
 * Adds a pull-to-refresh row and a sticky group header to an expandable list, both driven from
 * onTouchEvent and onScroll. The refresh row is a list header hidden by negative top padding.
 * Dragging down from the top steps it through the refresh states, releasing past its height calls
 * IPullListener.onPullDown, and onRefreshComplete hides it again. An upward drag while the list
 * sits at its bottom calls onPullUp instead. The sticky header from setHeaderView is placed by
 * configureHeaderView on each scroll and layout, drawn over the rows in dispatchDraw, and toggles
 * its group when tapped; the adapter must also implement StickHeaderAdapter.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.widget.RotateImageView;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

/**
 * Expandable list view that can stick the group head on top of the list.
 * Usage:
 * <pre class="prettyprint">setAdapter(ExpandableListAdapter adapter) and implements the abstract method in your adapter
 *  add scroller listener,in AbsListView abstract class,default Listener
 * We load data from netdisk,load completed or error,we must call onRefreshComplete method to update the story time
 * so we must call setKeyOfRefreshCompleteTime(TAG) firsted
 * </pre>
 */
public class StickHeadExpandListView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    /**
     * Pull to refresh listener
     *
     */
    public interface IPullListener {

        /**
         * pull to refresh more and more
         */
        public void onPullUp();

        /**
         * pull down to refresh
         */
        public void onPullDown();
    }

    /**
     * Receives onPullDown when a pull-down is released past the header height, and onPullUp for an
     * upward drag at the bottom; while it is null both calls are skipped.
     */
    private IPullListener mPullListener;

    public interface IOnPullDownListener {

    }

    // state
    public static final int GROUP_COLLAPSE = 0;
    public static final int GROUP_EXPAND = 1;
    /**
     * Refresh state of the pull header, holding one of the RELEASE_To_REFRESH, PULL_DOWN_REFRESH,
     * REFRESHING or DONE constants declared further down, not the group constants above.
     */
    private int mState;

    /**
     * Must be implemented by the same object passed to setAdapter(ExpandableListAdapter), which
     * casts it; the list asks it for each group's state and has it fill the sticky header for a
     * given group, child and alpha from 0 to 255.
     */
    public interface StickHeaderAdapter {
        /**
         * Returns the expand state of the group, GROUP_COLLAPSE or GROUP_EXPAND.
         */
        public int getHeadViewClickStatus(int groupPosition);

        /**
         * set configure view
         *
         * @param view
         * @param groupPosition
         * @param childPosition
         * @param alpha
         */
        public void configureTreeHeader(View view, int groupPosition, int childPosition, int alpha);

        /**
         * Called with the new expand state of the group.
         */
        public void onHeadViewClick(int groupPosition, int state);

    }

    /**
     * When false, the sticky header is neither drawn nor toggled for group 0 or for a group
     * position equal to the group count, and clicks on those groups do nothing.
     */
    private boolean mIsFirstAndLastGroupEnabled;

    private StickHeaderAdapter mAdapter;

    /**
     * View pinned over the top of the list; it is not added as a child here, so this class
     * measures, lays out and draws it by hand.
     */
    private View mHeaderView;

    /**
     * Measured size cached in onMeasure; used for the header's layout and as the hit box for taps
     * measured from the list's top-left corner.
     */
    private int mHeaderViewWidth;

    private int mHeaderViewHeight;

    /**
     * Set by configureHeaderView when the first visible row belongs to an expanded group or is a
     * group's last child; cleared when it is a collapsed group row.
     */
    private boolean mHeaderViewVisible;

    /**
     * True only if the last dispatchDraw actually drew the header, so onTouchEvent intercepts taps
     * only over a header that is on screen.
     */
    private boolean mIsHeaderViewDraw;

    // Special group's bahavior
    private int mCurrentGroupPosition;

    /**
     * Header state from the previous onLayout; it starts at -1 so the first layout that finds a
     * group re-lays the header.
     */
    private int mGroupState = -1;

    /**
     * Each constructor registers this view as its own listener before init adds the refresh row.
     */
    public StickHeadExpandListView(Context context) {
        super(context);
        registerListener();
        init(context);
    }

    public StickHeadExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListener();
        init(context);
    }

    public StickHeadExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListener();
        init(context);
    }

    /**
     * Inflates the refresh header and measures it by hand because it is not attached yet. It is
     * hidden by setting its top padding to minus its own height, so an 80 px header sits at -80 px
     * until a drag pulls it in. Added first and not selectable, it becomes list position 0, which
     * startYRecored checks through mFirstItemIndex.
     */
    private void init(Context context) {
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        LayoutInflater inflater=LayoutInflater.from(context);
        mHeadView=(LinearLayout)inflater.inflate(R.layout.pull_to_refresh_header, null);
        mCirclePorgress = (PullDownCircleProgressBar)mHeadView.findViewById(R.id.progress_pulldown_circle);
        mProgressBar = (RotateImageView)mHeadView.findViewById(R.id.pull_to_refresh_progress);
        mProgressBar.startRotate();
        mTipsTextview=(TextView)mHeadView.findViewById(R.id.pull_to_refresh_text);
        mLastUpdatedTextView=(TextView)mHeadView.findViewById(R.id.pull_to_refresh_updated_at);
        measureView(mHeadView);
        mHeadContentHeight=mHeadView.getMeasuredHeight();
        mHeadContentWidth=mHeadView.getMeasuredWidth();
        mHeadView.setPadding(0, -1*mHeadContentHeight, 0, 0);
        mHeadView.invalidate();
        this.addHeaderView(mHeadView, null, false);
        initUpwardAnimation();
        initDownwardAnimation();
        mState=DONE;
    }

    /**
     * Shows the circular indicator in place of the rotating one at the given percentage. Callers
     * pass the halved drag over the header height times 100, so a 120 px drag on a 100 px header
     * gives 60.
     */
    private void setCircleProgress (int progress) {
        if(mCirclePorgress != null) {
            mProgressBar.setVisibility(View.GONE);
            mCirclePorgress.setVisibility(View.VISIBLE);
            mCirclePorgress.setMainProgress(progress);
        }

    }
    /**
     * init the animation when pull up
     */
    private void initUpwardAnimation () {
        mReverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        mReverseAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);
    }

    /**
     * init the animation when pull down
     */
    private void initDownwardAnimation () {
        mAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(250);
        mAnimation.setFillAfter(true);
    }

    /**
     * Puts the header into REFRESHING without a drag and without calling onPullDown;
     * onRefreshComplete later hides it.
     */
    public void showHeaderRefreshing () {
        mState = REFRESHING;
        changeHeaderViewByState();
    }

    public void setOnPullListener (IPullListener listener) {
        mPullListener = listener;
    }

    /**
     * Runs on each ACTION_DOWN and fills the last-updated label from the time saved under
     * mKeyOfRefreshTime; it leaves the label unchanged when no key is set or nothing has been
     * saved yet.
     */
    private void initLastUpdateTime() {
        if(!TextUtils.isEmpty(mKeyOfRefreshTime) && SafeConfigFacade.hasKey(mKeyOfRefreshTime)) {
            String lastUpdateTime = SafeConfigFacade.getString(mKeyOfRefreshTime);
            lastUpdateTime = String.format(this.getStringByRes(
                    R.string.pull_to_refresh_last_uplaod_time), lastUpdateTime);
            mLastUpdatedTextView.setText(lastUpdateTime);
        }
    }

    /**
     * Called on every ACTION_MOVE. The drag is halved by RATIO with integer division, so a 7 px
     * drag counts as 3. The state checks run one after another, so a state entered in one block is
     * handled by the next block in the same call, which lets the padding follow the finger at
     * once.
     */
    private void handleActionMove (int y) {
        int distance = (y-mStartY)/RATIO;
        // While refreshing, the header stays fixed; only the pull-up flag below is still updated.
        if(mState!=REFRESHING){
            if(mIsRecored && mIsPullDownEable){
                // Already past the threshold: dragging back under it returns to PULL_DOWN_REFRESH,
                // and dragging back to or above the start point hides the header.
                if(mState==RELEASE_To_REFRESH){
                    // Selecting position 0 keeps the list pinned to its top while the header is
                    // being pulled.
                    setSelection(0);
                    if(((y-mStartY)/RATIO<mHeadContentHeight)&&(y-mStartY)>0){
                        setCircleProgress((distance*100)/mHeadContentHeight);
                        mState = PULL_DOWN_REFRESH;
                        changeHeaderViewByState();
                    }else if(y-mStartY<=0){
                        mState=DONE;
                        changeHeaderViewByState();
                    }
                }
                if(mState==PULL_DOWN_REFRESH){
                    setSelection(0);
                    setCircleProgress((distance*100)/mHeadContentHeight);
                    // Crossing the header height, for example a 200 px drag on a 100 px header,
                    // arms the refresh and sets mIsBack.
                    if((y-mStartY)/RATIO>=mHeadContentHeight){
                        mState = RELEASE_To_REFRESH;
                        mIsBack=true;
                        changeHeaderViewByState();
                    }else if(y-mStartY<=0){
                        mState=DONE;
                        changeHeaderViewByState();
                    }
                }
                // A downward drag from rest starts a pull; the padding block below then applies in
                // this same call.
                if(mState==DONE){
                    if(y-mStartY>0){
                        mState=PULL_DOWN_REFRESH;
                        changeHeaderViewByState();
                    }
                }
                if(mState==PULL_DOWN_REFRESH){
                    // Top padding is the halved drag minus the header height: a 100 px header
                    // dragged 120 px gets -40, so 60 px of it shows. Past the threshold the
                    // padding turns positive and the row stretches.
                    mHeadView.setPadding(0, -1*mHeadContentHeight+(y-mStartY)/RATIO, 0, 0);
                }
                if(mState==RELEASE_To_REFRESH){
                    mHeadView.setPadding(0, (y-mStartY)/RATIO-mHeadContentHeight, 0, 0);
                }
            }
        }

        // A halved upward drag of at least 1 px while onScroll reports the bottom arms load-more;
        // any other move disarms it, so only the latest move counts.
        if(distance<0 && mIsReachBottom == true){
            mIsPullUpready = true;
        }else{
            mIsPullUpready = false;
        }

    }

    /**
     * Runs on ACTION_UP. A release short of the threshold hides the header, a release past it
     * enters REFRESHING and calls onPullDown, and a release with load-more armed calls onPullUp.
     * Recording then stops, so the next gesture sets a new start point.
     */
    private void handleActionUp () {
        if(mState!=REFRESHING){
            if(mState==DONE){

            }
            if(mState==PULL_DOWN_REFRESH){
                mState = DONE;
                changeHeaderViewByState();

            }
            if(mState==RELEASE_To_REFRESH){
                mState = REFRESHING;
                changeHeaderViewByState();
                onRefresh();
            }
        }

        if(mIsPullUpready && mIsPullUpEnable){
            onFooterRefreshMoreClicked();
        }

        mIsRecored=false;
        mIsBack=false;
    }

    /**
     * Without a network connection this shows a toast and does not call onPullUp.
     */
    private void onFooterRefreshMoreClicked() {
        if(!NetWorkStatus.isConnected()) {
            ToastUtils.showAppToast(R.string.network_exception_message);
            return ;
        }
        if(mPullListener != null) {
            mPullListener.onPullUp();
        }
    }

    /**
     * Records the start of a pull only while the refresh row is the first visible item and no
     * start is recorded yet. ACTION_MOVE calls it too, so a drag that scrolls the list back to its
     * top starts recording from that point.
     */
    private void startYRecored (MotionEvent event) {
        if(mFirstItemIndex==0&&!mIsRecored){
            mIsRecored=true;
            mStartY=(int)event.getY();
        }
    }

    /**
     * Applies mState to the header views. REFRESHING sets padding 0 so the header shows at exactly
     * its own height and swaps the circle for the spinning indicator; DONE restores the negative
     * padding that hides it.
     */
    private void changeHeaderViewByState() {
        switch (mState) {
            case RELEASE_To_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.stopRotate();
                mTipsTextview.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                mTipsTextview.setText(this.getStringByRes(
                        R.string.pull_to_refresh_unlash_to_refresh));
                break;
            case PULL_DOWN_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.stopRotate();
                mTipsTextview.setVisibility(View.VISIBLE);
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                // Both branches set the same text; the branch only clears mIsBack.
                if (mIsBack) {
                    mIsBack = false;
                    mTipsTextview.setText(this.getStringByRes(
                            R.string.pull_to_refresh_pull_to_refresh));
                } else {
                    mTipsTextview.setText(this.getStringByRes(
                            R.string.pull_to_refresh_pull_to_refresh));
                }
                break;
            case REFRESHING:
                mHeadView.setPadding(0, 0, 0, 0);
                mCirclePorgress.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.startRotate();
                mTipsTextview.setText(this.getStringByRes(
                        R.string.pull_to_refresh_refreshing));
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            case DONE:
                mHeadView.setPadding(0, -1*mHeadContentHeight, 0, 0);
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.stopRotate();
                mTipsTextview.setText(this.getStringByRes(
                        R.string.pull_to_refresh_pull_to_refresh));
                mLastUpdatedTextView.setVisibility(View.VISIBLE);
                break;
            default:break;
        }
    }

    private String getStringByRes(int id) {
        return getResources().getString(id);
    }

    public void setOnPullDownRefreshEnabled(boolean enabled) {
        mIsPullDownEable = enabled;
    }

    public void setOnPullUpRefreshEnabled(boolean enable) {
        mIsPullUpEnable = enable;
    }

    public void setKeyOfRefreshCompleteTime (String refreshKey) {
        this.mKeyOfRefreshTime = refreshKey;
    }

    /**
     * Has effect only in REFRESHING. With updateFlag true, the current time is saved under
     * mKeyOfRefreshTime and shows in the label on the next touch; if no key was set beforehand,
     * nothing is saved.
     */
    public void onRefreshComplete (boolean updateFlag) {
        if (mState == REFRESHING) {
            mState = DONE;
            if(updateFlag) {
                saveUpdateTime(NetDiskUtils.getCurrentTimeString());
            }
            changeHeaderViewByState();
        }
    }

    /**
     * Skips storage entirely when no key has been set.
     */
    private void saveUpdateTime(String currentTimeString) {
        if(!TextUtils.isEmpty(mKeyOfRefreshTime)) {
            SafeConfigFacade.setString(mKeyOfRefreshTime, currentTimeString);
            SafeConfigFacade.reset();
        }
    }


    /**
     * Called only when a pull is released past the threshold.
     */
    private void onRefresh () {

        if(mPullListener != null) {
            mPullListener.onPullDown();
        }
    }

    // measure the header view
    private void measureView (View view) {
        // The header has no parent yet, so this builds a width spec from its layout params. Unless
        // a positive fixed height is set, the height is measured as UNSPECIFIED, so
        // getMeasuredHeight gives the natural height used to hide the row.
        ViewGroup.LayoutParams p=view.getLayoutParams();
        if(p==null){
            p=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width=ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height =p.height;
        int tempHeight;
        if(height>0){
            tempHeight=MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
        }else{
            tempHeight=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, tempHeight);

    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * Same effect as setOnPullDownRefreshEnabled.
     */
    public void setIsRefreshable(boolean isRefreshable) {
        mIsPullDownEable = isRefreshable;
    }

    //Sets the header view to be shown at the top of the ExpandableListView.
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Fill width and wrap height; onMeasure measures the header with these against the list's
        // own specs.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        // Triggers onMeasure and onLayout, which size the header and place it.
        requestLayout();
    }

    /**
     * Registers this view as its own scroll and group listener.
     */
    private void registerListener() {
        // A later outside call that sets any of these four listeners replaces this view, which
        // turns off the behaviour that listener drives here, such as bottom tracking and sticky
        // header updates from onScroll.
        setOnScrollListener(this);
        setOnGroupClickListener(this);
        setOnGroupCollapseListener(this);
        setOnGroupExpandListener(this);
    }
    /**
     * Sets the first and last group enabled or disabled.
     * @param flag True to enable, false to disable.
     */
    public void setFirstAndLastGroupEnabled(boolean flag) {
        mIsFirstAndLastGroupEnabled = flag;
    }

    /**
     * when click the header node will be called
     */
    private void headerViewClick () {
        // The group is taken from the first visible row, which is the group the sticky header
        // shows.
        long position = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(position);

        //if user set ture to make the last group to be on click status,let group do as usual task
        if (mIsFirstAndLastGroupEnabled || !((groupPosition == 0) || (groupPosition == ((ExpandableListAdapter)mAdapter).getGroupCount()))) {
            // Toggles by the adapter's record rather than by isGroupExpanded. collapseGroup and
            // expandGroup also fire onGroupCollapse and onGroupExpand, so the adapter hears the
            // new state twice. setSelectedGroup then scrolls the group row to the top.
            if (mAdapter.getHeadViewClickStatus(groupPosition) == GROUP_EXPAND) {
                collapseGroup(groupPosition);
                mAdapter.onHeadViewClick(groupPosition, 0);
            } else {
                expandGroup(groupPosition);
                mAdapter.onHeadViewClick(groupPosition, 1);
            }
            setSelectedGroup(groupPosition);
        }
    }
    /**
     * Down position of the current gesture, recorded only while the header is visible and drawn;
     * used on ACTION_UP to tell a tap on the header from a drag.
     */
    private float mDownX;
    private float mDownY;

    /**
     * Header taps are consumed and never reach the list. Every other event goes through the pull
     * handling first and then to the normal list handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //若点击到headview，consume 这次event
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHeaderViewVisible && mIsHeaderViewDraw) {
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // The hit box is the header's measured size from the list's top-left corner,
                    // so a 720x60 header catches a down at (300, 40) but not one at (300, 70).
                    if(mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight){
                        return true;
                    }
                }

                if (mIsPullUpEnable || mIsPullDownEable) {
                    // mStartY is set even when the list is not at its top, because the pull-up
                    // check measures from here; startYRecored then decides whether a pull-down may
                    // start.
                    mStartY=(int)ev.getY();
                    startYRecored(ev);
                    initLastUpdateTime();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mHeaderViewVisible && mIsHeaderViewDraw) {
                    float upx = ev.getX();
                    float upy = ev.getY();
                    float move_x = Math.abs(upx - mDownX);
                    float move_y = Math.abs(upy - mDownY);
                    // Counts as a header tap only if the finger lifts inside the header and moved
                    // no more than the header's own width and height since the down.
                    if(upx <= mHeaderViewWidth && upy <= mHeaderViewHeight && move_x <= mHeaderViewWidth && move_y <= mHeaderViewHeight) {
                        if (mHeaderView != null)
                            headerViewClick();
                        return true;
                    }
                }
                if (mIsPullDownEable || mIsPullUpEnable) {
                    handleActionUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsPullDownEable || mIsPullUpEnable) {
                    int y=(int)ev.getY();
                    startYRecored(ev);
                    handleActionMove(y);
                }
                break;
            default:
                break;
        }


        return super.onTouchEvent(ev);
    }

    /**
     * A non-null adapter must also implement StickHeaderAdapter, or the cast throws
     * ClassCastException.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = (StickHeaderAdapter) adapter;
    }

    /**
     * called when click the groupview
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        //if user set ture to make the last group to be on click status,let group do as usual task
        if (mIsFirstAndLastGroupEnabled || !((groupPosition==0) || (groupPosition==((ExpandableListAdapter)mAdapter).getGroupCount()))) {
            // Expanding: before the group opens, the list selects the previous group's row if that
            // group is collapsed, or its last child if it is expanded, so the row just above the
            // clicked group moves to the top. The sticky header is then refilled for the group's
            // first child at full alpha.
            if (mAdapter.getHeadViewClickStatus(groupPosition) == GROUP_COLLAPSE) {
                mAdapter.onHeadViewClick(groupPosition, 1);
                if (groupPosition > 0) {
                    if (mAdapter.getHeadViewClickStatus(groupPosition-1)==GROUP_COLLAPSE) {
                        parent.setSelectedGroup(groupPosition-1);
                    } else {
                        parent.setSelectedChild(groupPosition-1, ((ExpandableListAdapter)mAdapter).getChildrenCount(groupPosition-1)-1, false);
                    }
                }
                parent.expandGroup(groupPosition);
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, 0, 255);
            } else if (mAdapter.getHeadViewClickStatus(groupPosition)==GROUP_EXPAND) {
                mAdapter.onHeadViewClick(groupPosition, 0);
                parent.collapseGroup(groupPosition);
            }
        }

        // Always consumes the click, so the framework's own expand and collapse never runs, even
        // for the group positions excluded above.
        return true;
    }

    /**
     * The sticky header is measured with the list's own specs after the list itself, and its size
     * is cached for layout, drawing and hit tests.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Which decides the header below or above
     */
    private int getTreeHeaderState(int groupPosition, int childPosition) {
        // Returns -1 when the first visible row maps to no group, 2 when it is the last child of
        // its group and the next group is about to push the header, 0 when it is a collapsed group
        // row, and 1 otherwise. A group row has child -1, so a group with no children also gets 2,
        // since -1 equals 0 - 1.
        if (-1 == groupPosition && -1 == childPosition) {
            return -1;
        }
        final int childCount = ((ExpandableListAdapter)mAdapter).getChildrenCount(groupPosition);

        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Re-lays the header at the top only when the state differs from the last layout, then always
     * repositions it through configureHeaderView.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(flatPosition);
        int childPosition = getPackedPositionChild(flatPosition);
        int state = getTreeHeaderState(groupPosition, childPosition);

        if (null != mHeaderView) {
            if ((null != mAdapter) && (state != mGroupState)) {
                mGroupState = state;
                mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            }

        }

        configureHeaderView(groupPosition, childPosition);
    }

    /**
     * Does nothing without a header, an adapter, any groups or a position; otherwise it sets
     * visibility, content and offset from getTreeHeaderState. It is called from both onLayout and
     * onScroll.
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        if (null == mHeaderView || null == mAdapter ||
                ((ExpandableListAdapter)mAdapter).getGroupCount() == 0 || (groupPosition == -1 && childPosition == -1)) {
            return;
        }

        int state = getTreeHeaderState(groupPosition, childPosition);

        switch (state) {
            case 0:
                mHeaderViewVisible = false;
                mIsHeaderViewDraw = false;
                break;
            // Full opacity, and snapped back to the top if a push had shifted it.
            case 1:
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, 255);

                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case 2:
                int alpha = 255;
                // top is the bottom edge of the first visible row, which is the group's last
                // child.
                int top = getChildAt(0).getBottom();
                int headerHeight = mHeaderView.getHeight();
                int bottom = mHeaderViewHeight;
                int y = 0;

                // push the header up and fade it out as the next group arrives
                if (top < headerHeight) {
                    // Once that edge rises above the header's height, the header slides up by the
                    // difference and fades: with a 60 px header and top 45, y is -15, alpha is 45
                    // * 255 / 60 = 191, and the bottom edge is 45.
                    y = (top - headerHeight);
                    alpha = (headerHeight + y) * 255 / headerHeight;
                    bottom = y + mHeaderViewHeight;
                }

                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
                // Layout is redone only when the offset has changed.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, bottom);
                }
                mHeaderViewVisible = true;
                break;
            default:
                break;
        }

    }

    /**
     * Draws the header over the rows after the list draws itself, and records in mIsHeaderViewDraw
     * whether it did; onTouchEvent checks that flag before consuming taps.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        mIsHeaderViewDraw = false;
        if ((mHeaderViewVisible) && (-1 != mCurrentGroupPosition)) {
            if (mIsFirstAndLastGroupEnabled || ((mCurrentGroupPosition != 0) && (mCurrentGroupPosition != getExpandableListAdapter().getGroupCount()))) {
                mIsHeaderViewDraw = true;
                drawChild(canvas, mHeaderView, getDrawingTime());
            }
        } else {
            mIsHeaderViewDraw = false;
        }
    }

    /**
     * Refresh header states kept in mState.
     */
    private static final int RELEASE_To_REFRESH=0;
    private static final int PULL_DOWN_REFRESH=1;
    private static final int REFRESHING=2;
    private static final int DONE=3;
    /**
     * A drag moves the header half as far as the finger.
     */
    private static final int RATIO=2;

    private static final String TAG="StickHeadExpandListView";

    private LinearLayout mHeadView;

    private TextView mTipsTextview;

    private TextView mLastUpdatedTextView;

    /**
     * Config key under which refresh times are saved and read; it must be set through
     * setKeyOfRefreshCompleteTime before onRefreshComplete for times to be kept.
     */
    public String mKeyOfRefreshTime;

    private RotateImageView mProgressBar;

    private PullDownCircleProgressBar mCirclePorgress;

    private RotateAnimation mAnimation;

    private RotateAnimation mReverseAnimation;

    /**
     * True from the start of a pull at the top until ACTION_UP; handleActionMove changes the
     * header only while it is set.
     */
    private boolean mIsRecored;

    /**
     * Set when a drag crosses the threshold; cleared when the header drops back to
     * PULL_DOWN_REFRESH or on release.
     */
    private boolean mIsBack;

    private boolean mIsPullDownEable;

    private boolean mIsPullUpEnable;

    private int mHeadContentWidth;

    private int mHeadContentHeight;

    /**
     * Finger y at ACTION_DOWN, or where a pull-down began; all drag distances are measured from
     * it.
     */
    private int mStartY;

    // Firstit item index be showed on the screen
    private int mFirstItemIndex;

    // boolean to control the event "load more" will be called
    private boolean mIsPullUpready;

    /** Reach the bottom or not, default is false*/
    private boolean mIsReachBottom;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Tracks the first visible item for startYRecored and whether the last item is on screen, then
     * refreshes the sticky header for the new first row. When the visible rows end exactly at the
     * total, the list is at its bottom; a sum greater than the total leaves the flag unchanged.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstItemIndex = firstVisibleItem;
        if(firstVisibleItem + visibleItemCount == totalItemCount) {
            mIsReachBottom = true; // to reach bottom
        } else if (firstVisibleItem + visibleItemCount < totalItemCount) {
            mIsReachBottom = false; // not reach bottom
        }

        long flatPosition = getExpandableListPosition(getFirstVisiblePosition());
        mCurrentGroupPosition = getPackedPositionGroup(flatPosition);
        int childPosition = getPackedPositionChild(flatPosition);

        configureHeaderView(mCurrentGroupPosition, childPosition);
    }

    /**
     * Reports every collapse to the adapter as state 0, including collapses that onGroupClick and
     * headerViewClick have already reported.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
        mAdapter.onHeadViewClick(groupPosition, 0);
    }

    /**
     * Reports every expand as state 1 and refills the sticky header for the group's first child at
     * full alpha.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        mAdapter.onHeadViewClick(groupPosition, 1);
        mAdapter.configureTreeHeader(mHeaderView, groupPosition , 0, 255);
    }
}
