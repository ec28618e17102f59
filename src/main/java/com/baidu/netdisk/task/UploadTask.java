/*
 * Upload flavour of TransferTask. Both constructors force taskType to 0, while performStart and
 * createTransmitter also branch on types 2 and 3, which only a later write to the public field can
 * set. On start it records activity, builds a transmitter with a single-thread rate calculator and
 * upload callbacks, stores it in the inherited field and starts it. Pause and cancel then act on
 * that stored transmitter when one exists.
 */
package com.baidu.netdisk.task;

import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.filetransfer.transmitter.BackupUploadTransmitter;
import com.baidu.netdisk.filetransfer.transmitter.FileTransmitter;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptions;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptionsBuilder;
import com.baidu.netdisk.filetransfer.transmitter.Transmitter;
import com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl.SingleThreadRateCalculator;
import com.baidu.netdisk.filetransfer.transmitter.ratecallback.impl.TaskRateCallback;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.impl.UploadStatusCallback;
import com.baidu.netdisk.filetransfer.transmitter.updatecallback.impl.UploadUpdateCallback;
import com.baidu.netdisk.filetransfer.transmitter.wifisetting.FlowAlertWiFiDetectionSwitcher;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.Logger;

import java.io.File;

public class UploadTask extends TransferTask {

    /**
     * Passed to FileSystemServiceHelper when a type 2 or 3 task starts.
     */
    private Context context;
    public UploadTask(Context context, String localPath, String remotePath) {
        super(localPath, remotePath);
        this.taskType = 0;
        this.context = context;
        // Only this constructor reads the size from disk; the cursor constructor does not call
        // initFileSize.
        initFileSize();
    }

    public UploadTask(Context context, Cursor c) {
        super(c);
        this.taskType = 0;
        this.context = context;
    }

    private void initFileSize() {
        File file = new File(localPath);
        // A missing path or a directory leaves fileSize unchanged, which is 0 after construction.
        if (file.exists() && file.isFile()) {
            this.fileSize = file.length();
        }
    }

    @Override
    protected void performStart(){
        Logger.debug("UploadTask", "UploadTask performStart  taskName = " + taskName);
        // Type 0 and types 2 or 3 report different daily-activity events, and only the backup
        // types also call createTaskNineIfNotEnabled with this task's context.
        if (taskType == 0) {
            DailyActiveUtils.activeBackgroundUpload();
        } else if (taskType == 2 || taskType == 3){
            DailyActiveUtils.activeBackgroundAlbumBackup();
            FileSystemServiceHelper.createTaskNineIfNotEnabled(context, null);
        }
        transmitter = createTransmitter();
        transmitter.start();
    }

    @Override
    protected void performPause(){
        Logger.debug("UploadTask", "UploadTask performPause  taskName = " + taskName);
        if (transmitter != null) {
            transmitter.pause();
        }
    }

    @Override
    protected void performCancel(){
        Logger.debug("UploadTask", "UploadTask performPause  taskName = " + taskName);
        // Same user-cancel rule as DownloadTask, state code 104, but recorded under an upload
        // counter name.
        if (getCurrentState().getState() == 104) {
            NetdiskStatisticsLog.increaseCount("upload_failed_user_cancel");
        }
        if (transmitter != null) {
            transmitter.cancel();
        }
    }

    @Override
    protected Transmitter createTransmitter() {
        // Unlike downloads, retry is always on, there is one option set whatever the type, and no
        // progress calculator is configured.
        TransmitOptions options = new TransmitOptionsBuilder()
                .setRetryOnFailure(true)
                .setRateCalculator(new SingleThreadRateCalculator(new TaskRateCallback(this)))
                .setUpdateCallback(new UploadUpdateCallback(this))
                .setWifiDetectionSwitcher(new FlowAlertWiFiDetectionSwitcher())
                .setStatusCallback(new UploadStatusCallback(this))
                .build();
        // Also stored in the field, so callers need not assign the return value. Album backups
        // (types 2 and 3) hash the file first and skip one the cloud already holds.
        transmitter = taskType == 2 || taskType == 3
                ? new BackupUploadTransmitter(localPath, remotePath, taskName, true, options)
                : new FileTransmitter(localPath, remotePath, taskName, options);
        return transmitter;
    }
}
