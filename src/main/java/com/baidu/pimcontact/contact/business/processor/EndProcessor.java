/*
 * Final step that marks the sync task complete through ContactSyncManager unless an error was
 * passed in. setData reads the error flag from a Boolean first argument, or sets it when the first
 * argument is a Throwable. start runs process directly.
 */
package com.baidu.pimcontact.contact.business.processor;

import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;

/**
 * <pre>
 * 结束
 * 如果同步过程中没有异常，将同步任务设置为完成。
 * </pre>
 */
public class EndProcessor extends BaseProcessor {
    boolean mIsError = false;

    @Override
    public void end() {
        super.end();
    }

    @Override
    public void process() {
        super.process();
        if (!mIsError) {
            ContactSyncManager.getInstance().setTaskComplete();
        }
    }

    @Override
    public void setData(Object... data) {
        if (data != null) {
            if (data[0] instanceof Boolean) {
                mIsError = (Boolean) data[0];
            }
            if (data[0] instanceof Throwable) {
                mIsError = true;
            }
        }
    }

    @Override
    public void start() {
        super.start();
        process();
    }
}
