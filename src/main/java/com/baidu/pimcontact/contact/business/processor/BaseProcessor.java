/*
 * Base for sync steps with a start/end lifecycle driven by handle. handle runs start and then
 * always runs end. start, process and end each first call ContactSyncManager.checkCancel with the
 * class name and the clear-cursor flag, then log. The result flag stays false until a subclass
 * calls setResult.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;

public abstract class BaseProcessor implements IProcessor {
    private final String TAG = "BaseProcessor";
    private boolean mResult = false;
    private boolean mClearCursor = false;

    @Override
    public Object[] getData() {
        return null;
    }

    @Override
    public boolean getResult() {
        return mResult;
    }

    @Override
    public void setData(Object... data) {
    }

    protected void setResult(boolean result) {
        mResult = result;
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " set result:" + result);
    }

    public void start() {
        ContactSyncManager.checkCancel(getClass().getSimpleName(), mClearCursor);
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " start");
    }

    public void process() {
        ContactSyncManager.checkCancel(getClass().getSimpleName(), mClearCursor);
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " process");
    }

    public void end() {
        ContactSyncManager.checkCancel(getClass().getSimpleName(), mClearCursor);
        BaiduLogUtil.i(TAG, getClass().getSimpleName() + " end");
    }

    /**
     * <pre>
     * 先执行start，无论是否抛出异常，最后都执行end
     * </pre>
     */
    @Override
    public void handle() {
        try {
            start();
        } catch (RuntimeException e) {
            BaiduLogUtil.printException(e);
            // Rethrown after logging so callers still see the failure; end still runs through
            // finally.
            throw e;
        } finally {
            end();
        }
    }

    /**
     * Once set, the flag stays true for this instance and is passed to every later checkCancel.
     */
    protected void setClearCursor() {
        mClearCursor = true;
    }
}
