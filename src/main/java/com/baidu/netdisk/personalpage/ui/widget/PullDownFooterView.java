/*
 * Footer layout that shows exactly one of three children: a refreshing indicator, a load-more text
 * or an add-follow text. The children are looked up in onFinishInflate, so the view must come from
 * a layout that holds footer_refreshing, footer_refresh_more and footer_add_follow, and the show
 * methods must not run before inflation finishes. Clicks on the two text children are forwarded to
 * an optional onFooterViewClickListener.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/**
 * 列表底部的加载更多/加载中/推荐关注控件
 */
public class PullDownFooterView extends LinearLayout implements View.OnClickListener {

    private View mRefreshingView;
    private TextView mRefreshMoreView;
    private TextView mAddFollowView;
    /**
     * True only while the refreshing child is the visible one; callers read it through
     * isRefreshing.
     */
    private boolean mIsRefreshing;
    private onFooterViewClickListener mListener;

    public PullDownFooterView(Context context) {
        super(context);
    }

    public PullDownFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshingView = findViewById(R.id.footer_refreshing);
        mRefreshMoreView = (TextView) findViewById(R.id.footer_refresh_more);
        mAddFollowView = (TextView) findViewById(R.id.footer_add_follow);
        mRefreshMoreView.setOnClickListener(this);
        mAddFollowView.setOnClickListener(this);
        // The footer starts in the load-more state.
        showFooterRefreshMore();
    }

    public void setOnFooterViewClickListener(onFooterViewClickListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /** 显示加载中 */
    public void showFooterRefreshing() {
        show(mRefreshingView, true);
    }

    /** 显示点击加载更多 */
    public void showFooterRefreshMore() {
        show(mRefreshMoreView, false);
    }

    /** 显示推荐关注 */
    public void showFooterAddFollow() {
        show(mAddFollowView, false);
    }

    /**
     * Sets the flag, makes the given child VISIBLE and makes the other two GONE, so two states are
     * never shown at once.
     */
    private void show(View shown, boolean refreshing) {
        mIsRefreshing = refreshing;
        mRefreshingView.setVisibility(shown == mRefreshingView ? View.VISIBLE : View.GONE);
        mRefreshMoreView.setVisibility(shown == mRefreshMoreView ? View.VISIBLE : View.GONE);
        mAddFollowView.setVisibility(shown == mAddFollowView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set.
        if (mListener == null) {
            return;
        }
        if (v == mRefreshMoreView) {
            mListener.onRefreshClicked();
        } else {
            mListener.onRecommendClicked();
        }
    }

    public interface onFooterViewClickListener {
        /** 点击加载更多 */
        void onRefreshClicked();

        /** 点击推荐关注 */
        void onRecommendClicked();
    }
}
