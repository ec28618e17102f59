/*
 * Holds the SMS tasks in one lazily created, process-wide list built with double-checked locking,
 * and the manager treats index 0 as the current task. Add, count and get lock on the class object,
 * while remove locks on the instance.
 */
package com.baidu.netdisk.smsmms.logic.task;

import java.util.ArrayList;

/**
 * 维护sms task list，单例模式.
 */
public class SmsActionList {
    private static SmsActionList mInstance;
    private ArrayList<SmsTask> actions = new ArrayList<SmsTask>();

    public static SmsActionList getInstance() {
        if (mInstance == null) {
            synchronized (SmsActionList.class) {
                if (null == mInstance) {
                    mInstance = new SmsActionList();
                }
            }
        }
        return mInstance;
    }

    private SmsActionList() {
        // Prohibiting free objects from being constructed
    }

    public void addAction(final SmsTask action) {
        synchronized (SmsActionList.class) {
            if (action != null) {
                // Null actions are dropped, so the count only reflects real tasks.
                actions.add(action);
            }
        }
    }

    public int getActionCount() {
        synchronized (SmsActionList.class) {
            return actions != null ? actions.size() : 0;

        }
    }

    public SmsTask getAction(int index) {
        synchronized (SmsActionList.class) {
            // Returns null for any index past the end; for example, index 1 on a one-element list
            // yields null.
            return actions != null && (actions.size() - 1) >= index ? actions.get(index) : null;
        }
    }

    public synchronized void removeAction(int index) {
        // An out-of-range index, including 0 on an empty list, leaves the list unchanged.
        if (actions != null && index >= 0 && index < actions.size()) {
            actions.remove(index);
        }
    }
}
