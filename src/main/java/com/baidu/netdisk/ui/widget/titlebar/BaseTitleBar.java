/*
 * Wraps the title bar views that the activity has already inflated. initDefaultView looks each
 * view up through the activity, attaches click listeners to the back and right layouts, and keeps
 * the views in fields for the setters. Every setter dereferences one of those fields, so calling
 * any of them before initDefaultView throws NullPointerException.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/**
 * Title bar of an activity whose layout includes common_title_bar: a back button on the left, a
 * centred title and a right button, whose clicks go to mClickListener. Subclasses call
 * initDefaultView from their constructor.
 */
public class BaseTitleBar {

    protected final Activity mActivity;

    public ICommonTitleBarClickListener mClickListener;

    protected View mRootView;

    protected View mBackLayout;

    protected View mLeftLayout;

    protected View mRightLayout;

    protected TextView mLeftTextView;

    protected TextView mCenterTitle;

    protected TextView mRightTextView;

    public BaseTitleBar(Activity activity) {
        mActivity = activity;
    }

    /**
     * Searches the activity's content view, so the activity must have set its layout before
     * initDefaultView runs.
     */
    protected View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * If the layout lacks the back or right layout id, findViewById returns null and the
     * setOnClickListener call on it throws. The left layout gets no listener here.
     */
    protected void initDefaultView() {
        mRootView = findViewById(R.id.title_bar);
        mBackLayout = findViewById(R.id.top_title_back_layout);
        mBackLayout.setOnClickListener(new BackButtonClickListener(this));
        mLeftLayout = findViewById(R.id.top_title_left_layout);
        mLeftTextView = (TextView) findViewById(R.id.top_title_left_text);
        mCenterTitle = (TextView) findViewById(R.id.top_title_center_text);
        mRightLayout = findViewById(R.id.top_title_right_layout);
        mRightLayout.setOnClickListener(new RightButtonClickListener(this));
        mRightTextView = (TextView) findViewById(R.id.top_title_right_text);
    }

    public View getRootView() {
        return mRootView;
    }

    public void setTopTitleBarClickListener(ICommonTitleBarClickListener listener) {
        mClickListener = listener;
    }

    /**
     * GONE, not INVISIBLE, so a hidden part takes no room in the bar. The other visibility setters
     * behave the same way.
     */
    public void setBackLayoutVisible(boolean visible) {
        mBackLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftLayoutVisible(boolean visible) {
        mLeftLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightLayoutVisible(boolean visible) {
        mRightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCenterTitleVisible(boolean visible) {
        mCenterTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftLabel(String text) {
        mLeftTextView.setText(text);
    }

    public void setCenterLabel(int resId) {
        mCenterTitle.setText(resId);
    }

    public void setCenterLabel(String text) {
        mCenterTitle.setText(text);
    }

    public void setRightLabel(int resId) {
        mRightTextView.setText(resId);
    }

    public void setRightLabel(String text) {
        mRightTextView.setText(text);
    }

    /**
     * Sets both the layout, which carries the click listener, and its text view, so the two report
     * the same enabled state.
     */
    public void setRightEnable(boolean enabled) {
        mRightLayout.setEnabled(enabled);
        mRightTextView.setEnabled(enabled);
    }
}
