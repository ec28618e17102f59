/*
 * Lays out user guide pages side by side, each as wide as this layout, and lets the user swipe
 * between them with snapping. initPagesByOptions builds one page per option and remembers the
 * second and last pages for their checkbox state. Touches go through onInterceptTouchEvent, which
 * claims a gesture once horizontal travel passes the touch slop, and onTouchEvent, which scrolls
 * with the finger and on release picks a page by fling speed or by nearest screen. setToScreen,
 * and snapToScreen when it moves, call the page change listener without a null check, so it must
 * be set before either runs.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.baidu.netdisk.ui.manager.UserGuidePageOptions;

import java.util.ArrayList;

public class UserGuideFlingLayout extends ViewGroup {
    private static final String TAG = "UserGuideFlingLayout";

    /**
     * Obtained on the first event seen by onTouchEvent and recycled on ACTION_UP, so it is null
     * between completed gestures.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * Runs the animated snaps; computeScroll reads its offset on each frame.
     */
    private Scroller mScroller;

    // 最后监听位置的X点.
    private float mLastMotionX;

    private float mLastMotionY;

    // 默认屏幕
    private int mDefaultScreen = 0;

    // 默认当前所在的屏幕
    private int mCurScreen;

    // 触摸敏感界限, 用于判断是否认为是手势滑动还是触摸操作
    private int mTouchSlop;

    // 手势移动速度认定为滑动的最小值
    private static final int SNAP_VELOCITY = 600;

    /**
     * Set by initPagesByOptions to the last page built and to the page at index 1; each stays null
     * until then, and the second also when fewer than two pages exist.
     */
    private UserGuidePageViewWithCheckBox userGuidLastPageView;
    private UserGuidePageViewWithCheckBox userGuidSecondPageView;

    /**
     * REST means this layout has not claimed the current gesture; SCROLLING means it has, so
     * onInterceptTouchEvent takes the events from the pages.
     */
    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    private int mTouchState = TOUCH_STATE_REST;

    public UserGuideFlingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserGuideFlingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;
        // The system's scaled distance a finger may travel before the touch counts as a drag.
        mTouchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
    }

    /**
     * Pages are added in option order; an empty list adds nothing. Example: three options give
     * pages 0, 1 and 2, with page 1 as the second and page 2 as the last; one option leaves the
     * second null and makes page 0 the last.
     */
    public void initPagesByOptions(ArrayList<UserGuidePageOptions>
                                                           mOptions) {
        UserGuidePageViewWithCheckBox page = null;
        int index = 0;
        for (UserGuidePageOptions options : mOptions) {
            page = new UserGuidePageViewWithCheckBox(getContext(), options);
            addView(page);
            if (index == 1) {
                userGuidSecondPageView = page;
            }
            index++;
        }
        userGuidLastPageView = page;
        invalidate();
    }

    /**
     * Each child is cast to UserGuidePageViewWithCheckBox, so only such pages may be added to this
     * layout.
     */
    public void savePagesState(){
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            UserGuidePageViewWithCheckBox page =
                    (UserGuidePageViewWithCheckBox) getChildAt(i);
            if (page != null) {
                page.savePageState();
            }
        }
    }

    public boolean isLastPageChecked() {
        // False when no pages were built; otherwise the last page's checkbox state.
        return userGuidLastPageView==null?false:userGuidLastPageView.isChecked();
    }

    public boolean isSecondPageChecked() {
        return userGuidSecondPageView==null?false:userGuidSecondPageView.isChecked();
    }

    /**
     * Needs at least one page from initPagesByOptions, since the last page is used directly.
     */
    public void setOnCloseBtnClickListener(OnClickListener listener) {
        userGuidLastPageView.setOnBottomBtnClickListener(listener);
    }

    /**
     * isBgColorId chooses whether imageRes is applied as a color value or as a drawable resource
     * id.
     */
    private ImageView getImageViewItem(int imageRes, boolean isBgColorId) {
        ImageView imageView = new ImageView(getContext());
        if (isBgColorId) {
            imageView.setBackgroundColor(imageRes);
        } else {
            imageView.setBackgroundResource(imageRes);
        }
        return imageView;
    }


    /**
     * A checkBoxText of 0 keeps the layout's own checkbox text, and a null helper leaves the
     * checkbox's checked state unchanged.
     */
    private UserGuidePageViewWithCheckBox getImageViewItemWithCheckBox(
            int imageRes, int checkBoxText,
            UserGuidePageViewWithCheckBox$CheckBoxHelper checkBoxHelper) {
        UserGuidePageViewWithCheckBox userGuidePageView = new UserGuidePageViewWithCheckBox(getContext());
        userGuidePageView.setImageRes(imageRes);

        if (checkBoxText != 0) {
            userGuidePageView.setCheckBoxText(checkBoxText);
        }

        userGuidePageView.initCheckBox(checkBoxHelper);

        return userGuidePageView;
    }

    private UserGuideFlingLayout$OnUserGuidePageChangeListener mOnPageChangeListener;

    public void setOnPageChangeListener(
            UserGuideFlingLayout$OnUserGuidePageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when this layout's size or position changed; each starts where
        // the previous one ended, so page i begins at i times its width, and GONE children take no
        // space.
        if (changed) {
            int childLeft = 0;
            final int count = getChildCount();

            for (int i = 0; i < count; i++) {
                final View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    final int childWidth = childView.getMeasuredWidth();
                    childView.layout(childLeft, 0, childLeft + childWidth,
                            childView.getMeasuredHeight());
                    childLeft += childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Both dimensions must be EXACTLY because every page is given this layout's exact size;
        // any other mode throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "ScrollLayout only can run at EXACTLY mode!");
        }

        // The children are given the same width and height as the
        // scrollLayout
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Re-aligns to the current page after measuring; for example a width of 720 on screen 2
        // scrolls to x 1440.
        scrollTo(mCurScreen * width, 0);
    }

    /**
     * 手指施放后, 根据手指停留位置, 更新当前屏幕位置
     *
     */
    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Rounds the scroll offset to the nearest screen: with a width of 720, scrollX 1000 gives
        // (1000 + 360) / 720 = 1, and scrollX 1100 gives 2.
        final int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        snapToScreen(whichScreen);
    }

    public void snapToScreen(int whichScreen) {
        // Clamps the target into 0 to childCount - 1; for example 5 with three pages becomes 2.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        // Already at the target offset, nothing scrolls and the listener is not called.
        if (getScrollX() != (whichScreen * getWidth())) {
            final int delta = whichScreen * getWidth() - getScrollX();
            // The duration in milliseconds is twice the distance; a delta of -720 pixels runs 1440
            // ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0,
                    Math.abs(delta) * 2);
            mCurScreen = whichScreen;
            // invalidate leads to computeScroll, which steps the scroller until the snap ends.
            invalidate();

            mOnPageChangeListener.onPageChanged(mCurScreen);
        }
    }

    /**
     * 根据当前屏幕情况, 进行视图更新
     *
     * @param whichScreen 参看 mCurScreen, 当前屏幕
     */
    public void setToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        mCurScreen = whichScreen;
        // Jumps without animation, and unlike snapToScreen notifies the listener even when the
        // screen is unchanged.
        scrollTo(whichScreen * getWidth(), 0);

        mOnPageChangeListener.onPageChanged(mCurScreen);
    }

    /**
     * 根据引访问当前屏幕
     *
     * @return 当前屏幕
     */
    public int getCurScreen() {
        return mCurScreen;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current offset and requests another redraw until
        // computeScrollOffset reports the scroll finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            // 表明当前屏幕正处于触摸事件
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running snap where it is, so the finger takes over from that
                // offset.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;

            // 表明当前触摸事件正移动 ing...
            case MotionEvent.ACTION_MOVE: {
                // 修正调整后的偏移量
                final int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // A negative delta is a drag to the right, toward earlier pages; on the first page
                // it is consumed without scrolling so the view stays at the left edge. Dragging
                // past the last page still scrolls, and the release snaps back.
                if (deltaX < 0) {
                    if (mCurScreen == 0) {
                        return true;
                    }
                }

                scrollBy(deltaX, 0);
                break;
            }

            // 待触摸事件释放完毕
            case MotionEvent.ACTION_UP: {
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second; a positive value is a fling to the right.
                velocityTracker.computeCurrentVelocity(1000);
                final int velocityX = (int) velocityTracker.getXVelocity();

                // Example: an 800 px/s fling right on page 2 goes to page 1, while a 400 px/s
                // fling is under the 600 threshold and the page is chosen by position.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY
                        && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    snapToDestination();
                }

                if (mVelocityTracker != null) {
                    // Recycled here so the next gesture obtains a fresh tracker.
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }

                mTouchState = TOUCH_STATE_REST;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                // Cancel resets the state and falls through to the default branch.
                mTouchState = TOUCH_STATE_REST;

            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Once this layout is scrolling, further moves are claimed without checking the slop
        // again.
        if ((action == MotionEvent.ACTION_MOVE)
                && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here too because, when a page consumes the down, onTouchEvent first
                // sees the gesture at a move and uses this value.
                mLastMotionX = x;
                mLastMotionY = y;
                // A down during an unfinished snap claims the gesture at once, so the user can
                // catch the moving pages.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:// 触点抬起
                mTouchState = TOUCH_STATE_REST;
                break;

            case MotionEvent.ACTION_MOVE:
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                // Only horizontal travel is checked; for example with a slop of 16 pixels, 20
                // pixels sideways claims the gesture.
                if (xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;

            default:
                break;
        }

        // True sends the rest of the gesture to this layout's onTouchEvent instead of to the page.
        return mTouchState != TOUCH_STATE_REST;
    }
}
