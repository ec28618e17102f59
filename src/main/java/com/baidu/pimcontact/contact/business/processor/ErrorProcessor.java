/*
 * Handles a failure passed in through setData. start logs the exception, adding error code,
 * message and HTTP code for a SyncHttpException. end decides the step result: true with no
 * exception, or for a ContactSyncException whose isClearCursor is false; false otherwise. getData
 * returns true plus the negated result, the error-flag and clear-cursor shape that
 * UnlockProcessor.setData reads.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.business.worker.exception.ContactSyncException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncCancelException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;

/**
 * <pre>
 * 处理异常
 * </pre>
 */

public class ErrorProcessor extends BaseProcessor {
    private static final String TAG = "ErrorProcessor";
    private Throwable mException;

    @Override
    public void start() {
        super.start();
        if (mException == null) {
            BaiduLogUtil.i(TAG, "exception is null");
        } else {
            BaiduLogUtil.i(TAG, mException.getMessage());
            if (mException instanceof SyncHttpException) {
                SyncHttpException e = (SyncHttpException) mException;
                BaiduLogUtil.i(TAG, "error code:" + e.errorCode + " error message:" + e.errorMessage
                        + " http code:" + e.httpCode);
                BaiduLogUtil.w(TAG, mException.getMessage());
            }
            if (mException instanceof SyncCancelException) {
                BaiduLogUtil.w(TAG, mException.getMessage());
            }
            if (mException instanceof SyncWriteDBException) {

            }
        }
    }

    /**
     * <pre>
     * 没有异常，或同步异常不需要清除cursor时，结果为true；
     * 其他异常时，结果为false。
     * </pre>
     */
    @Override
    public void end() {
        super.end();
        if (mException == null) {
            setResult(true);
        } else {
            if (mException instanceof ContactSyncException) {
                ContactSyncException exception = (ContactSyncException) mException;
                if (exception.isClearCursor()) {
                    setResult(false);
                } else {
                    setResult(true);
                }
            } else {
                setResult(false);
            }
        }
    }

    @Override
    public void setData(Object... data) {
        // Null or empty data leaves mException null, which end treats as success.
        if (data == null || data.length == 0) {
            return;
        }
        if (data[0] instanceof Throwable) {
            mException = (Throwable) data[0];
        }
    }

    @Override
    public Object[] getData() {
        // Example: a ContactSyncException with isClearCursor true gives result false and data
        // {true, true}.
        return new Object[]{true, !getResult()};
    }
}
