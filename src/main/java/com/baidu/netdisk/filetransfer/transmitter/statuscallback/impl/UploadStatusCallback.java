/*
 * Turns transfer events into changes on an UploadTask. Progress updates the percent and byte
 * position and broadcasts them with the task attached. Errors pick a status value and a next
 * state, and finish marks success. Only onFinish saves the recorded position through TaskDbHelper;
 * error paths leave the stored offset as it was.
 */
package com.baidu.netdisk.filetransfer.transmitter.statuscallback.impl;

import com.baidu.netdisk.filetransfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.task.TaskDbHelper;
import com.baidu.netdisk.task.UploadTask;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;

/**
 * <p>
 * Upload status callback from uploadTask.
 * <p>
 */
public class UploadStatusCallback implements IStatusCallback {

    private UploadTask task;

    public UploadStatusCallback(UploadTask task) {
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
        if (task.createdTime > 0) {
            TaskDbHelper.updateOffsetSize(task.taskId, task.createdTime);
        }
    }

    @Override
    public void onError(int errorCode) {
        // Codes 101, 102, 103 and 2003 return the task to its initial state, 2002 sets status 4
        // but ends in the success state, and unknown codes go to error without touching status.
        switch (errorCode) {
        case 101:
            task.setState(task.getInitialState());
            break;
        case 102:
            task.setState(task.getInitialState());
            break;

        case 103:
            task.setState(task.getInitialState());
            break;

        case 2000:
            // Types 2 and 3 increment an extra counter as well as the general one, so one such
            // failure raises both keys.
            if (task.taskType == 2 || task.taskType == 3) {
                NetdiskStatisticsLog.increaseCount("upload_failed_file_not_exist_dcim");
            }
            NetdiskStatisticsLog.increaseCount("upload_failed_file_not_exist");
            task.status = 1;
            task.setState(task.getErrorState());
            break;

        case 2001:
            task.status = 2;
            task.setState(task.getErrorState());
            break;

        case 2002:
            task.status = 4;
            task.setState(task.getSuccessState());
            break;

        case 2003:
            task.setState(task.getInitialState());
            break;

        default:
            task.setState(task.getErrorState());
            break;
        }
    }

    @Override
    public void onProgress(int progress, long position) {
        task.setProgress(progress);
        task.createdTime = position;
        int msgType;
        // taskType 0 broadcasts message type 100; every other type uses 105.
        if (task.taskType == 0) {
            msgType = 100;
        } else {
            msgType = 105;
        }
        
        Logger.log("UploadmTaskSCImpl", "notify progress progress:"+progress+"msgType:"+msgType);
        HandlerBroadcaster.broadcastMessageWithObject(msgType, task.taskId, progress,
                task);
    }
}
