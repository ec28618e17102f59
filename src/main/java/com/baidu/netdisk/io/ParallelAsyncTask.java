/*
 * Wraps one private AsyncTask per instance and forwards its callbacks to overridable methods here,
 * while execute runs it on AsyncTask's shared thread pool. Control methods are final and delegate
 * to that inner task, so an instance runs at most once, as AsyncTask does.
 */
package com.baidu.netdisk.io;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 允许并行的AsyncTask封装.
 *
 */
@SuppressWarnings({"ConstantConditions", "ConstantConditions"})
public abstract class ParallelAsyncTask<Params, Progress, Result> {

    private final AsyncTask<Params, Progress, Result> mTask = new AsyncTask<Params, Progress, Result>() {
        @Override
        protected Result doInBackground(Params... params) {
            return ParallelAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ParallelAsyncTask.this.onPreExecute();
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            ParallelAsyncTask.this.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            super.onProgressUpdate(values);
            ParallelAsyncTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Result result) {
            // No super call: AsyncTask's default onCancelled(Result) calls onCancelled(), which
            // would reach the outer no-arg callback a second time.
            ParallelAsyncTask.this.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ParallelAsyncTask.this.onCancelled();
        }
    };

    @SuppressLint ("NewApi")
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // From HONEYCOMB plain execute runs tasks one at a time, so the pool executor is passed
        // explicitly; older versions lack executeOnExecutor.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            return mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            return mTask.execute(params);
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mTask.cancel(mayInterruptIfRunning);
    }

    public final AsyncTask.Status getStatus() {
        return mTask.getStatus();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mTask.get(timeout, unit);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mTask.get();
    }

    public final boolean isCancelled() {
        return mTask.isCancelled();
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    // Forwards to onCancelled(), so subclasses may override either; overriding this without super
    // stops the no-arg call.
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    // Goes through AsyncTask.execute(Runnable), which uses the default executor, not the thread
    // pool the instance execute picks.
    public static void execute(Runnable runnable) {
        AsyncTask.execute(runnable);
    }
}
