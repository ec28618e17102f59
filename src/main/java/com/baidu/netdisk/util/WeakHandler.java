/*
 * Subclasses get their messages through onReferencedMessage with a strong owner, and only while
 * the owner is still reachable.
 */
package com.baidu.netdisk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly: messages that arrive after the owner is
 * gone are dropped.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> reference;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        reference = new WeakReference<T>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        // The owner is read once into a local so it cannot be collected between the check and the
        // call.
        T owner = reference.get();
        if (owner != null) {
            onReferencedMessage(owner, msg);
        }
    }

    protected abstract void onReferencedMessage(T owner, Message msg);
}
