/*
 * An AsyncTask that runs the dispatched events through select off the main thread. In
 * onPostExecute it then calls onNotify on every non-null observer in the list captured at
 * construction. Subclasses may override select to choose another event or notifyObservers to
 * change delivery.
 */
package com.baidu.netdisk.logic;

import android.os.AsyncTask;

import com.baidu.netdisk.util.CollectionUtils;

import java.util.List;

/**
 * 通知主题（异步）
 * 
 * 
 */

class NotifyTask extends AsyncTask {
    
    /**
     * Holds the same list instance the registry keeps for the type, so register or unregister
     * calls made before delivery change who is notified.
     */
    private List<Observer> observers;
    
    /**
     * @param list 待通知的观察者
     */
    public NotifyTask(List<Observer> list) {
        observers = list;
    }
    
    @Override
    protected Object doInBackground(Object[] events) {
        // The cast holds because ObserverRegistry.dispatch passes an Event[] as the varargs array.
        Event event = select((Event[])events);
        return event;
    }
    
    /**
     * 选择执行的事件 子类可重载
     * 
     * @param events
     * @return
     */
    protected Event select(Event... events) {
        return events[0]; // 选择第一个Event
    }
    
    @Override
    protected void onPostExecute(Object result) {
        // 分发事件
        notifyObservers((Event)result);
    }
    
    /**
     * 通知观察者 子类可重载
     * 
     * @param event
     */
    protected void notifyObservers(Event event) {
        super.onPostExecute(event);
        // The list is null when no observer was ever registered for the event's type.
        if (CollectionUtils.isNotEmpty(observers)) {
            for (Observer observer : observers) {
                if (observer != null) {
                    observer.onNotify(event);
                }
            }
        }

    }
    
}
