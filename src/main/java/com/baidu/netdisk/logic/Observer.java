package com.baidu.netdisk.logic;

/**
 * 观察者（订阅者）
 * 
 * 
 */
public interface Observer {
    
    /**
     * 收到通知
     * 
     * @param event 事件（携带通知信息）
     */
    public void onNotify(Event event);
}
