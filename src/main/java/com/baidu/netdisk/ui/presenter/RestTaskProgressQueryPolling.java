/*
 * Singleton that keeps querying offline-download progress. startPolling marks a round as running
 * and starts a worker thread. The result receiver later schedules message 100 on mPollHandler
 * after getPollingInterval and clears mPolling.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

/**
 * 持续轮询查询离线下载进度的类
 */
public class RestTaskProgressQueryPolling {
    private static RestTaskProgressQueryPolling instance;

    //当前轮询相关变量
    boolean mFastMode = false;
    /**
     * True from the start of a query until its result arrives; startPolling refuses to begin a
     * second round while it is set.
     */
    boolean mPolling = false;

    Handler mPollHandler = new PollingHandler(this);

    //离线下载查询结果
    ResultReceiver mQueryReceiver = new RestTaskProgressQueryPolling$QueryTaskProgressReceiver(new Handler(), this);

    /**
     * Counts consecutive failures; a successful query resets it, and once it reaches 5 the
     * receiver stops scheduling rounds.
     */
    int failCount = 0;

    private RestTaskProgressQueryPolling() {
    }

    public static RestTaskProgressQueryPolling getInstance() {
        if (instance == null) {
            synchronized (RestTaskProgressQueryPolling.class) {
                if (instance == null) {
                    instance = new RestTaskProgressQueryPolling();
                }
            }
        }
        return instance;
    }

    public static void releaseInstance() {
        synchronized (RestTaskProgressQueryPolling.class) {
            instance = null;
        }
    }

    /**
     * 外部调用接口，开始轮询下载进度信息
     */
    public void startPolling() {
        synchronized (RestTaskProgressQueryPolling.class) {
            if (mPolling) {
                Logger.log("PollingUtil", "polling is runnng");
            } else {
                // Drops a pending delayed round, so the query started now is not followed by a
                // duplicate.
                mPollHandler.removeMessages(100);
                beginQuery();
            }
        }
    }

    /**
     * 轮询查询下载进度的入口函数
     */
    final void beginQuery() {
        mPolling = true;

        runQueryThread();
    }

    /**
     * 在独立线程执行轮询查询
     */
    private void runQueryThread() {
        new Thread(new QueryUncompleteTasksRunnable(this)).start();
    }

    /**
     * Fast mode waits 5000 ms. Otherwise the wait is 180000 ms (3 minutes) while the app is in the
     * foreground and 1200000 ms (20 minutes) in the background.
     */
    final long getPollingInterval() {
        long pollInterval;
        if (!mFastMode) {
            pollInterval = NetDiskUtils.isAppInForeground() ? 180000L : 1200000L;
        } else {
            pollInterval = 5000L;
        }

        return pollInterval;
    }

    public void setFastMode(boolean mode) {
        mFastMode = mode;
    }

}
