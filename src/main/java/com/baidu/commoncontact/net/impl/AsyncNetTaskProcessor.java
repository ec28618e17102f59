/*
 * Runs network tasks off the caller's thread. One lazily created shared instance hands each task
 * to a thread pool, and the pool runs it through one HTTP processor. Cancelling only marks the
 * task, and nothing stops a request that is already running.
 */
package com.baidu.commoncontact.net.impl;

import com.baidu.commoncontact.net.INetTaskListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发送异步网络请求类；取消只置标志，请求在发送前或完成后检查该标志
 */
public class AsyncNetTaskProcessor {
    private static AsyncNetTaskProcessor mInstance = null;

    private final IHttpProcessor mHttpProcessor = new HttpClientHttpProcessor(true);

    /**
     * A cached pool makes a thread when none is idle, so tasks run at once and never wait for a
     * free thread.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private AsyncNetTaskProcessor() {
    }

    public static synchronized AsyncNetTaskProcessor getInstance() {
        if (null == mInstance) {
            mInstance = new AsyncNetTaskProcessor();
        }
        return mInstance;
    }

    public void cancelNetTask(NetTask netTask) {
        if (netTask != null) {
            netTask.setCanceled(true);
        }
    }

    public void startAsyncNetTaskAsync(final NetTask netTask, final INetTaskListener netTaskListener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mHttpProcessor.exectNetTask(netTask, netTaskListener);
            }
        });
    }
}
