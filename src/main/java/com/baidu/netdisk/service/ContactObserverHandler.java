/*
 * Handles message 1 on the observer's background looper by setting the persistent
 * contact_db_changed flag; other message codes are ignored.
 */
package com.baidu.netdisk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.ConfigFacade;

/**
 * ContactObserver相关的Handler
 */
final class ContactObserverHandler extends Handler {
    ContactObserverHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Logger.error("ContactObserver", "通讯录变化，记录此次变化");
                // Once this flag is set, ContactObserver.onChange stops posting further messages
                // until the flag is cleared.
                ConfigFacade.setBoolean("contact_db_changed", true);
                ConfigFacade.reset();
                break;
        }
    }
}
