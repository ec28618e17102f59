/*
 * Grid view that adds pull-to-refresh by feeding every touch event to a PullToRefreshBase and
 * forwarding its refresh callback. The base's listener is installed once by both constructors and
 * picks its target only when a refresh fires, so either listener may be set or replaced later. The
 * time key and completion are passed through to the base, and the caller must call
 * onRefreshComplete, because until then no further refresh can start.
 */
package com.baidu.netdisk.module.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.netdisk.ui.widget.GridViewEx;
import com.baidu.netdisk.ui.widget.PullWidgetListView$IOnPullDownListener;

/**
 * 可下拉刷新的网格
 */
public class PullToRefreshGridView extends GridViewEx {

    private final PullToRefreshBase mPull = new PullToRefreshBase();
    private PullToRefreshBase.OnRefreshListener mRefreshListener;
    private PullWidgetListView$IOnPullDownListener mRankAndSearchListener;

    public PullToRefreshGridView(Context context) {
        super(context);
        init();
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /** 下拉时通知刷新监听; 没有时由排序与搜索监听刷新 */
    private void init() {
        mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The plain refresh listener takes priority, and the rank and search listener is
                // used only when none is set; with neither set, the refresh still counts as
                // running until completion.
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh();
                } else if (mRankAndSearchListener != null) {
                    mRankAndSearchListener.onRefresh();
                }
            }
        });
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPull.setEnabled(enabled);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setRankAndSearchListener(PullWidgetListView$IOnPullDownListener listener) {
        mRankAndSearchListener = listener;
    }

    public void setKeyOfRefreshCompleteTime(String key) {
        mPull.setKeyOfRefreshCompleteTime(key);
    }

    public void onRefreshComplete(boolean success) {
        mPull.onRefreshComplete(success);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The base only watches the gesture: the event always goes on to the grid as well, so
        // scrolling and clicks still work, and the base's return value is ignored.
        mPull.onTouchEvent(this, ev);
        return super.onTouchEvent(ev);
    }
}
