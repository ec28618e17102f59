/*
 * Watches for SMS content changes and debounces them. The first change schedules message 1 five
 * minutes later, further changes within that window add nothing, and the handler then starts a
 * backup. The singleton owns a dedicated HandlerThread whose looper runs both onChange and the
 * delayed message.
 */
package com.baidu.netdisk.smsmms.logic;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class SmsChangeObserver extends ContentObserver {

    private static SmsChangeObserver instance = null;

    public static SmsChangeObserver getInstance() {
        if (instance == null) {
            synchronized (SmsChangeObserver.class) {
                if (null == instance) {
                    // The thread is started before getLooper is called, so the handler can be
                    // built on its looper.
                    HandlerThread ht = new HandlerThread("SmsObserver"); //$NON-NLS-1$
                    ht.start();
                    SmsChangeHandler handler = new SmsChangeHandler(ht.getLooper());
                    instance = new SmsChangeObserver(handler);
                }
            }
        }
        return instance;
    }

    private Handler handler;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on.
     */
    private SmsChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;

    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!handler.hasMessages(1)) {
            Message msg = handler.obtainMessage(1);
            // 1000 * 60 * 5 = 300000 ms. The hasMessages check above keeps at most one message
            // pending, so the window is counted from the first change, not the last.
            handler.sendMessageDelayed(msg, 1000 * 60 * 5);
        }
    }

    /**
     * Removing message 1 means the next change opens a fresh five-minute window.
     */
    public void cancelPendingNotify() {
        // reset the delay time
        if (handler != null) handler.removeMessages(1);
    }
}
