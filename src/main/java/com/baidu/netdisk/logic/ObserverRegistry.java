/*
 * Keeps per-type observer lists in a SparseArray keyed by event type. Dispatching an event hands
 * that type's list to a new NotifyTask, which notifies it asynchronously. Subclasses such as
 * AddressSyncManager call dispatch to publish.
 */
package com.baidu.netdisk.logic;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者注册&分发
 * 
 * 
 */

public abstract class ObserverRegistry implements Subject {
    
    private SparseArray<List<Observer>> observers = new SparseArray<List<Observer>>();
    
    /**
     * 注册观察者
     * 
     * @param observer 观察者
     * @param types 观察类型
     */
    public void register(Observer observer, int... types) {
        // Lists are created lazily per type, and ArrayList allows duplicates, so registering one
        // observer twice for a type means it is notified twice.
        for (int type : types) {
            if (observers.get(type) == null) {
                observers.put(type, new ArrayList<Observer>());
            }
            
            observers.get(type).add(observer);
        }
    }
    
    /**
     * 反注册观察者
     * 
     * @param observer 观察者
     */
    public void unregister(Observer observer) {
        int length = observers.size();
        for (int i = 0; i < length; i++) {
            int type = observers.keyAt(i);
            // Removes one occurrence from each type's list, and emptied lists stay in the array.
            observers.get(type).remove(observer);
        }
    }
    
    /**
     * 分发消息
     * 
     * @param event 事件
     */
    protected void dispatch(Event event) {
        // The source is set before the task starts, so observers can tell which registry sent the
        // event.
        event.source = this;
        new NotifyTask(observers.get(event.type)).execute(new Event[] {event});
    }
    
}
