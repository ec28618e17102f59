/*
 * Shows a tab indicator of three image views looked up from the inflated layout, with one visible
 * at a time. initIndex switches the indicator straight to a position, while move2Index slides the
 * current image toward the target and lets TabMoveAnimationListener finish by calling initIndex.
 * onFinishInflate must have run before the other methods, since they all use the three views it
 * finds.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.xcloud.netdisk.R;

public class TabMoveWidget extends LinearLayout {

    private static final String TAG = "TabMoveWidget";

    ImageView mLeftImageView;
    ImageView mMiddleImageView;
    ImageView mRightImageView;
    public static final int LEFT_INDEX = 0;
    public static final int MIDDLE_INDEX = 1;
    public static final int RIGHT_INDEX = 2;
    /**
     * Index of the position treated as current; starts at LEFT_INDEX (0) and changes only through
     * initIndex or move2Index.
     */
    private int mCurrentIndex;

    public TabMoveWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLeftImageView = (ImageView)this.findViewById(R.id.left_view);
        mMiddleImageView = (ImageView)this.findViewById(R.id.middle_view);
        mRightImageView = (ImageView)this.findViewById(R.id.right_view);
    }

    public void setItemBackground(int resId) {
        mLeftImageView.setBackgroundResource(resId);
        mMiddleImageView.setBackgroundResource(resId);
        mRightImageView.setBackgroundResource(resId);
    }

    /**
     * An index outside 0 to 2 matches no case, so neither the visibility nor mCurrentIndex
     * changes.
     */
    public void initIndex(int index) {
        switch (index) {
            case LEFT_INDEX:
                mLeftImageView.setVisibility(View.VISIBLE);
                mMiddleImageView.setVisibility(View.INVISIBLE);
                mRightImageView.setVisibility(View.INVISIBLE);
                mCurrentIndex = LEFT_INDEX;
                break;
            case MIDDLE_INDEX:
                mLeftImageView.setVisibility(View.INVISIBLE);
                mMiddleImageView.setVisibility(View.VISIBLE);
                mRightImageView.setVisibility(View.INVISIBLE);
                mCurrentIndex = MIDDLE_INDEX;
                break;
            case RIGHT_INDEX:
                mLeftImageView.setVisibility(View.INVISIBLE);
                mMiddleImageView.setVisibility(View.INVISIBLE);
                mRightImageView.setVisibility(View.VISIBLE);
                mCurrentIndex = RIGHT_INDEX;
                break;
        }
    }

    public void move2Index(int index) {
        // The slide distance is the gap between the two images' left edges; for example a current
        // left of 0 and a target left of 120 slides 120 pixels right.
        int offsetX = getIndexView(index).getLeft()-getIndexView(mCurrentIndex).getLeft();
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0f, offsetX, 0f, 0f);
        translateAnimation.setDuration(200);
        // Without fill-after the image returns to its place when the slide ends, and the listener
        // then shows the target image instead.
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new TabMoveAnimationListener(this, index));
        getIndexView(mCurrentIndex).startAnimation(translateAnimation);
        // Set at once rather than at the end, so a second call during a slide measures from the
        // new index.
        mCurrentIndex = index;
    }

    private View getIndexView(int index) {
        View indexView = null;
        switch (index) {
            case LEFT_INDEX:
                indexView = mLeftImageView;
                break;
            case MIDDLE_INDEX:
                indexView = mMiddleImageView;
                break;
            case RIGHT_INDEX:
                indexView = mRightImageView;
                break;
        }
        return indexView;
    }
}
