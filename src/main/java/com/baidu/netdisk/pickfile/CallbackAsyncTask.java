package com.baidu.netdisk.pickfile;

import android.os.AsyncTask;

/**
 * 调用者可以指定回调函数，在线程的各个执行阶段回调自己
 *
 * @param <Params>   参数类型
 * @param <Progress> 进度
 */
public abstract class CallbackAsyncTask<Params, Progress> extends AsyncTask<Params, Progress, Integer> {

    // 操作结果回调
    protected TaskCallback<Params, Progress> listener;

    /**
     * CallbackAsyncTask的构造函数
     *
     * @param listener 指定的回调函数
     */
    CallbackAsyncTask(TaskCallback<Params, Progress> listener) {
        // The listener may be null; every callback checks for null before using it, so a task
        // without a listener still runs.
        this.listener = listener;
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     * <p/>
     * notify the listener that the task is starting
     */
    @Override
    protected void onPreExecute() {
        if (listener != null) {
            this.listener.onPreExecute();
        }
    }

    /**
     * copy the current task to create a new task.
     *
     * @return copied task.
     */
    protected abstract CallbackAsyncTask<Params, Progress> copyTask();

    /**
     * Returns a fresh task from copyTask() instead of copying fields, because an AsyncTask
     * instance can be executed only once.
     */
    @Override
    protected Object clone() {
        return copyTask();
    }

    @Override
    protected void onPostExecute(Integer result) {
        dispatchResult(result);
    }

    /**
     * 执行完成时，通知回调
     *
     * @param result 结果
     */
    protected void dispatchResult(final Integer result) {
        if (listener != null) {
            this.listener.onPostExecute(result);
        }
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     * <p/>
     * transfer the data to the client
     *
     * @param values 数据
     */
    @Override
    protected void onProgressUpdate(Progress... values) {
        // Only the first value of each publishProgress call is forwarded; any further values in
        // the same call are dropped.
        if (listener != null) {
            listener.onProgressUpdate(values[0]);
        }
    }

    /**
     * Runs on the UI thread after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground(Object[])} has finished.
     * <p/>
     * cancel the task
     */
    @Override
    protected void onCancelled() {
        if (listener != null) {
            this.listener.onCancelled();
        }
    }

    /**
     * Override this method to do a computation on a background thread.
     * <p/>
     * do the real work with the specified params,
     * and returns the operation result
     *
     * @return 结果
     */
    protected Integer runInBackground(final Params... args) {
        // The default result is null, and it reaches onPostExecute unchanged.
        return null;
    }

    /**
     * Override this method to perform a computation on a background thread.
     */
    @Override
    protected Integer doInBackground(final Params... args) {
        // Delegates so that subclasses override runInBackground instead of doInBackground.
        return runInBackground(args);
    }

}
