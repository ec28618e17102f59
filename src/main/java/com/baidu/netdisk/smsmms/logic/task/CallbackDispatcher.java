/*
 * Fans one SMS callback out to many listeners. Being an ISmsCallback itself, it passes each call
 * to every registered listener in the order they were added. Null and duplicate registrations are
 * ignored, and add, remove and dispatch all lock this instance, so the list does not change during
 * a dispatch from another thread.
 */
package com.baidu.netdisk.smsmms.logic.task;

import android.os.Bundle;

import java.util.ArrayList;

class CallbackDispatcher implements ISmsCallback {
    private ArrayList<ISmsCallback> callbacks;

    public CallbackDispatcher() {
        if (callbacks == null) {
            callbacks = new ArrayList<ISmsCallback>();
        }
    }

    public synchronized void addCallback(final ISmsCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(final ISmsCallback callback) {
        if (callback != null && callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    @Override
    public synchronized void onSmsCallBack(int what, Bundle data) {
        if (!callbacks.isEmpty()) {
            final int size = callbacks.size();
            for (int i = 0; i < size; i++) {
                callbacks.get(i).onSmsCallBack(what, data);
            }
        }
    }

}
