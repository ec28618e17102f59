/*
 * Forwards starting and cancelling contact sync to the ContactSyncManager singleton, so every
 * instance of this class controls the same sync.
 */
package com.baidu.pimcontact.impl;

import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.contact.IContactProcessor;
import com.baidu.pimcontact.contact.business.worker.ContactSyncManager;

/**
 * 联系人同步处理实现；同步在调用线程上执行
 */
public class ContactProcessorImpl implements IContactProcessor {
    @Override
    public void startContactSync(IPimTaskListener listener) {
        ContactSyncManager.getInstance().start(listener);
    }

    @Override
    public void cancelContactSync() {
        ContactSyncManager.getInstance().cancel();
    }
}
