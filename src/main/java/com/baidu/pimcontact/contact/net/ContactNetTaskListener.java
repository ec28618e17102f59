/*
 * Collects the outcome of a NetTask for a caller that reads it after the task runs. onSuccess
 * stores the task and response for the getters. onError and onCancel record their details and
 * throw a SyncHttpException, which must be unchecked because neither method declares it.
 * getNetTask also throws when no success was recorded. Calling setClearCursorIfError before any of
 * these throws marks each thrown exception with setClearCursor.
 */
package com.baidu.pimcontact.contact.net;

import com.baidu.commoncontact.net.INetTaskListener;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;

public class ContactNetTaskListener implements INetTaskListener {
    private final static String TAG = "ContactNetTaskListener";
    private int mErrorCode;
    private String mErrorMessage;
    private NetTaskResponse mNetTaskResponse;
    private NetTask mNetTask;
    private String mCancelMessage;
    /**
     * Stays false unless setClearCursorIfError is called, and is read only when an exception is
     * built.
     */
    private boolean mIsClearCursor = false;

    public String getCancelMessage() {
        return mCancelMessage;
    }

    @Override
    public void onStart(final NetTask task) {

    }

    @Override
    public void onProgress(final NetTask task, final long progress, final long size) {

    }

    @Override
    public void onSuccess(final NetTask task, final NetTaskResponse response) {
        this.mNetTask = task;
        this.mNetTaskResponse = response;
    }

    @Override
    public void onError(final NetTask task, final int errorCode, final String errorMessage) {
        // Code and message are stored before throwing, so the getters still report them to whoever
        // catches the exception.
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
        SyncHttpException exception = new SyncHttpException();
        exception.errorCode = errorCode;
        exception.errorMessage = errorMessage;
        if (mIsClearCursor) {
            exception.setClearCursor();
        }
        BaiduLogUtil.e(TAG, "error code:" + errorCode + " error message:" + errorMessage);
        throw exception;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public NetTaskResponse getNetTaskResponse() {
        return mNetTaskResponse;
    }

    @Override
    public void onCancel(final NetTask task, final String message) {
        // Only the message is set here; mErrorCode keeps whatever value it had, 0 if no error
        // arrived.
        mCancelMessage = message;
        SyncHttpException exception = new SyncHttpException();
        exception.errorMessage = message;
        if (mIsClearCursor) {
            exception.setClearCursor();
        }
        throw exception;
    }

    public NetTask getNetTask() {
        // Null here means onSuccess never ran, for instance after an error or a cancel.
        if (mNetTask == null) {
            SyncHttpException exception = new SyncHttpException();
            exception.errorMessage = "network error";
            if (mIsClearCursor) {
                exception.setClearCursor();
            }
            throw exception;
        }
        return mNetTask;
    }

    public void setClearCursorIfError() {
        mIsClearCursor = true;
    }
}
