/*
 * Turns transfer lifecycle events into changes on a DownloadTask. Start resets its status code to
 * 0, and progress records the percent and byte position and broadcasts them. Errors map each code
 * to a status value and a next state, and finish moves the task to its success state. Finish and
 * every error path save the last reported position through TaskDbHelper when it is positive, so an
 * offset is saved only if onProgress ran first. Pause changes nothing.
 */
package com.baidu.netdisk.filetransfer.transmitter.statuscallback.impl;

import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.task.DownloadTask;
import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SingleHandlerDispatcher;

/**
 * <p>
 * download status callback from downloadTask.
 * <p>
 */
public class DownloadStatusCallback implements IStatusCallback {

    private DownloadTask task;

    public DownloadStatusCallback(DownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onStart() {
        task.status = 0;

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinish() {
        task.setState(task.getSuccessState());
        // createdTime here holds the byte position set by onProgress; while it is still zero or
        // less, nothing is written.
        if (task.createdTime > 0) {
            TaskDbHelper.updateOffsetSize(task.taskId, task.createdTime);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Codes -7, 1000 and 31066 set a distinct status before the error state, codes 101 to 103
        // may return the task to its initial state, and unlisted codes go to error with status
        // left as it was.
        switch (errorCode) {
            case -7:
                task.status = 4;
                task.setState(task.getErrorState());
                break;

            case 1000:
                task.status = 3;
                task.setState(task.getErrorState());
                break;

            case 31066:
                task.status = 1;
                task.setState(task.getErrorState());
                break;

            case 101:
                // When isPreview returns true the task errors and message 100 is sent;
                // otherwise it restarts from the initial state.
                if (task.isPreview()) {
                    task.setState(task.getErrorState());
                    SingleHandlerDispatcher.sendMessage(100, 0, 0);
                } else {
                    task.setState(task.getInitialState());
                }
                break;
            case 103:
                task.setState(task.getInitialState());
                break;
            case 102:
                // For code 102 only taskType 1 checks isPreview; every other type returns to the
                // initial state.
                if(task.taskType == 1){
                    if(task.isPreview()){
                        task.setState(task.getErrorState());
                    }else{
                        task.setState(task.getInitialState());
                    }
                }else {
                    task.setState(task.getInitialState());
                }
                break;
            default:
                task.setState(task.getErrorState());
                break;
        }
        if (task.createdTime > 0) {
            TaskDbHelper.updateOffsetSize(task.taskId, task.createdTime);
        }
    }
    
    @Override
    public void onProgress(int progress, long position) {
        task.setProgress(progress);
        // This position is the offset that onFinish and onError later persist.
        task.createdTime = position;
        HandlerBroadcaster.broadcastMessage(101, task.taskId, progress);
        Logger.log("DownloadTaskImpl", "DownloadTaskImpl onProgress = " + progress);
    }

}
