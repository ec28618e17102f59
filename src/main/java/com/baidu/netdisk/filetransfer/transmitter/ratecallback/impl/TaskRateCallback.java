/*
 * Receives transfer rate updates and copies both the numeric rate and its text form onto the
 * TransferTask given at construction, logging the text each time, so the task holds only the
 * latest reported values.
 */
package com.baidu.netdisk.filetransfer.transmitter.ratecallback.impl;

import com.baidu.netdisk.filetransfer.transmitter.ratecallback.IRateCallback;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;

/**
 * <p>
 * Task's rate callback for transmit.
 * <p>
 */
public class TaskRateCallback implements IRateCallback {

    private TransferTask task;
    
    
    public TaskRateCallback(TransferTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onRateChanged(long rate, String rateText) {
        Logger.log("TaskRateCallbackImpl", "TaskRateCallbackImpl rate = " + rateText);
        task.rateText = rateText;
        task.rate = rate;
    }

}
