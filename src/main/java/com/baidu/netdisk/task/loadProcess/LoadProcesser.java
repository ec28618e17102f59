/*
 * Base for the processers: each subclass does its work in process() and may report a task id
 * through the listener, which stays null until setListener is called.
 */
package com.baidu.netdisk.task.loadProcess;

import com.baidu.netdisk.task.loadProcess.listener.OnProcessLoadFileListener;

public abstract class LoadProcesser {
    protected OnProcessLoadFileListener listener;
    public void setListener(OnProcessLoadFileListener listener) {
        this.listener = listener;
    }
    abstract public  void process();
}
