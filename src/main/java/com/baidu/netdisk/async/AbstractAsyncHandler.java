/*
 * Moves work from the thread that built the handler onto one worker thread shared by all
 * instances, then hands the result back. enqueue tags the params with this handler and posts them
 * to the worker, WorkerHandler runs doQuery there and posts the same params back, and
 * handleMessage passes them to onResult on the original thread. Because every instance shares one
 * looper, work from all handlers runs one item at a time in arrival order. The implicit
 * no-argument Handler constructor binds to the creating thread's Looper, so that thread must have
 * one.
 */
package com.baidu.netdisk.async;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * <p>Runs work on a shared background thread and delivers the results
 * back to the thread this handler was created on.
 * </p>
 *
 * <p>The worker thread is started when the first instance
 * of AbstractAsyncHandler is created and queued work is processed one at a time.
 * </p>
 */
public abstract class AbstractAsyncHandler<T extends AsyncTaskParams> extends Handler {

    protected Context context;

    /**
     * Handler running on the shared worker thread
     */
    private Handler workerHandler;

    /**
     * Looper of the shared worker thread.
     */
    private static Looper sharedLooper = null;


    /**
     * listener callback when task execute finish.
     *
     */
    public interface TaskCompleteListener<T> {
        void taskComplete(T result);
    }

    /**
     * Create a new asynchronous handler.
     */
    public AbstractAsyncHandler(Context context) {
        if (context == null) { throw new IllegalArgumentException(); }

        this.context = context;

        // The class lock makes the lazy start run once even when handlers are built at the same
        // time on different threads.
        synchronized (AbstractAsyncHandler.class) {
            if (sharedLooper == null) {
                HandlerThread thread = new HandlerThread("AbstractQueryWorker");
                thread.start();

                sharedLooper = thread.getLooper();
            }
        }

        // createWorkerHandler can be overridden and runs here inside the constructor, before a
        // subclass's own fields are set.
        workerHandler = createWorkerHandler(sharedLooper);
    }

    protected Handler createWorkerHandler(Looper looper) {
        return new WorkerHandler(this, looper);
    }

    /**
     * This method begins an asynchronous query.
     *
     */
    public void enqueue(T args) {
        Message pendingMessage = workerHandler.obtainMessage();

        // Overwrites any earlier handler, so the reply goes to whichever handler enqueued these
        // params last.
        args.handler = this;
        pendingMessage.obj = args;
        workerHandler.sendMessage(pendingMessage);
    }

    /**
     * Handle the dispatch result callback.
     **/
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        T args = (T) msg.obj;

        // callback result
        onResult(args);
    }

    /**
     * Runs on a worker thread. Override this method to process data in the
     * background.
     *
     * @param args The parameters value passed to {@link #enqueue}.
     * @return Implementations should return the result of the operation,
     *         which is stored in the args passed to
     *         {@link #onResult}.
     */
    public abstract T doQuery(T args);


    protected abstract void onResult(T args);
}
