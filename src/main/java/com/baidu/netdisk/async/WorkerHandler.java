/*
 * Runs on the shared worker looper: for each posted params object it calls doQuery, stores the
 * return in result and posts the same object to the handler that enqueue recorded.
 */
package com.baidu.netdisk.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WorkerHandler extends Handler {
    final AbstractAsyncHandler handler;

    public WorkerHandler(AbstractAsyncHandler handler, Looper looper) {
        super(looper);

        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        AsyncTaskParams args = (AsyncTaskParams) msg.obj;

        // A message without params fails here, on the worker thread.
        if (args == null) {
            throw new IllegalArgumentException("args is null");
        }

        // DO THE QUERY
        args.result = this.handler.doQuery(args);
        // SEND RESULT
        Handler handler = args.handler;

        Message reply = handler.obtainMessage();
        reply.obj = args;
        reply.sendToTarget();
    }
}
