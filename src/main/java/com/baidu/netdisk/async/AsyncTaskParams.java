/*
 * Carries one request to the worker and back: reply handler and doQuery result.
 */
package com.baidu.netdisk.async;

import android.os.Handler;

public class AsyncTaskParams {
    public Handler handler;
    public Object result;
}
