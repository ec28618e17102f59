/*
 * Reacts to content change notifications by posting message 1 to a ContactObserverHandler that
 * runs on its own HandlerThread, and that handler persists the contact_db_changed flag.
 */
package com.baidu.netdisk.service;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.netdisk.util.config.ConfigFacade;

/**
 * 通讯录变化的监听
 */
public class ContactObserver extends ContentObserver {

    private static Handler handler;
    private static ContactObserver instance;

    /**
     * 构造方法
     * 
     * @param handler
     */
    private ContactObserver(Handler handler) {
        super(handler);
    }

    public static ContactObserver getInstance() {
        // The first call starts the thread and builds the handler on its looper before the
        // instance, so onChange always has a handler to post to.
        if (instance == null) {
            HandlerThread thread = new HandlerThread("ContactObserver");
            thread.start();
            handler = new ContactObserverHandler(thread.getLooper());
            instance = new ContactObserver(handler);
        }

        return instance;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Skips posting when message 1 is already queued or the flag is already set, so a burst of
        // changes collapses into one write.
        if (!handler.hasMessages(1) && !ConfigFacade.getBoolean("contact_db_changed")) {
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
