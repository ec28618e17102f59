/*
 * Watches a pull-down gesture on a list view and starts at most one refresh at a time. A
 * touch-down while the list is at its top records the start y, and on touch-up the distance moved
 * is compared with a 60 dp threshold converted to pixels. The refreshing flag blocks further
 * refreshes until onRefreshComplete is called, and on success that call stores the current time
 * under the configured key.
 */
package com.baidu.netdisk.module.pullrefresh;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * 下拉刷新的状态: 列表在顶部时下拉超过阈值并松手即开始刷新, 直到 onRefreshComplete
 */
public class PullToRefreshBase {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_THRESHOLD_DP = 60;

    private boolean enabled = true;
    private boolean refreshing;
    /**
     * -1 means the gesture did not start at the top, so its release cannot start a refresh.
     */
    private float downY = -1;
    private OnRefreshListener listener;
    private String keyOfRefreshTime;

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    void setKeyOfRefreshCompleteTime(String key) {
        keyOfRefreshTime = key;
    }

    boolean isRefreshing() {
        return refreshing;
    }

    /** 处理触摸事件, 返回是否开始了一次刷新 */
    boolean onTouchEvent(AbsListView view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop(view) ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // 60 dp times the density: on a screen with density 2.0 the finger must move more
                // than 120 px down.
                float threshold = PULL_THRESHOLD_DP * view.getResources().getDisplayMetrics().density;
                boolean pulled = downY >= 0 && ev.getY() - downY > threshold;
                // downY is reset on every release, even when disabled or already refreshing, so
                // each gesture is judged once.
                downY = -1;
                if (pulled && enabled && !refreshing && listener != null) {
                    refreshing = true;
                    listener.onRefresh();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private static boolean atTop(AbsListView view) {
        // At top means the first item is visible and its top edge is not scrolled above the top
        // padding; an empty list counts as at top.
        return view.getFirstVisiblePosition() == 0
                && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    /** 刷新结束; 成功时记录刷新时间 */
    void onRefreshComplete(boolean success) {
        // The time is saved only while a refresh is running, so a completion with no refresh in
        // progress saves nothing; the flag is cleared in every case.
        if (refreshing && success && !TextUtils.isEmpty(keyOfRefreshTime)) {
            SafeConfigFacade.setString(keyOfRefreshTime, NetDiskUtils.getCurrentTimeString());
            SafeConfigFacade.reset();
        }
        refreshing = false;
    }
}
