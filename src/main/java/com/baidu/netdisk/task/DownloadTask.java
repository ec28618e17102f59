/*
 * Download flavour of TransferTask: it fills in defaults for the transfer mode and task type, and
 * on each start builds a Transmitter whose callbacks all point back at this task. TransferTask's
 * start, pause and cancel reach performStart, performPause and performCancel, and performStart
 * stores the new transmitter in the inherited field so that pause and cancel can act on it later.
 * The preview flag chooses between two option sets: preview downloads never retry and use the
 * disabled WiFi switcher, while queue downloads retry and use the flow-alert switcher. The
 * transferMode string then picks one of three transmitter classes.
 */
package com.baidu.netdisk.task;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisk.filetransfer.transmitter.DlinkExpireTimeHandler;
import com.baidu.netdisk.filetransfer.transmitter.DlinkPCSDownloadTransmitter;
import com.baidu.netdisk.filetransfer.transmitter.DownloadTransmitterMode0;
import com.baidu.netdisk.filetransfer.transmitter.DownloadTransmitterMode1;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptions;
import com.baidu.netdisk.filetransfer.transmitter.TransmitOptionsBuilder;
import com.baidu.netdisk.filetransfer.transmitter.Transmitter;
import com.baidu.netdisk.filetransfer.transmitter.progresscalculator.impl.MultiThreadProgressCalculator;
import com.baidu.netdisk.filetransfer.transmitter.progresscallback.impl.TaskProgressCallback;
import com.baidu.netdisk.filetransfer.transmitter.ratecaculator.impl.MultiThreadRateCalculator;
import com.baidu.netdisk.filetransfer.transmitter.ratecallback.impl.TaskRateCallback;
import com.baidu.netdisk.filetransfer.transmitter.statuscallback.impl.DownloadStatusCallback;
import com.baidu.netdisk.filetransfer.transmitter.updatecallback.impl.DownloadUpdateCallback;
import com.baidu.netdisk.filetransfer.transmitter.wifisetting.DisabledWiFiDetectionSwitcher;
import com.baidu.netdisk.filetransfer.transmitter.wifisetting.FlowAlertWiFiDetectionSwitcher;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.Logger;

public class DownloadTask extends TransferTask {

    /**
     * TransferTask.setState casts download tasks to this class and reads this flag. It uses it to
     * keep preview and queue downloads apart in statistics, and to skip the finished broadcast for
     * previews. createTransmitter reads it only at start, so set it before calling start.
     */
    private boolean preview = false;


    public DownloadTask(Cursor c) {
        super(c);
        // TextUtils.isEmpty is true for null as well as for an empty string, so a row with no
        // stored mode falls back to "1" and the equals calls in createTransmitter get a non-null
        // value.
        if (TextUtils.isEmpty(transferMode)) {
            this.transferMode = "1";
        }
        Logger
                .debug("DownloadTask", " new DownloadTask  " + remotePath + " " + taskName + " " + localPath);
    }

    public DownloadTask(String localPath, String remotePath,long fileSize) {
        super(localPath, remotePath);
        // Type 1 is the value that TransferTask.setState and performStart treat as a download.
        this.taskType = 1;
        this.transferMode = "1";
        this.fileSize = fileSize;
        Logger
                .debug("DownloadTask", "remotepath http = " + remotePath);
    }

    @Override
    protected void performStart(){
        if (taskType == 1) {
            DailyActiveUtils.activeBackgroundUpload();
        }

        // The transmitter is rebuilt on every start, so its options follow the current preview
        // flag and transferMode.
        transmitter = createTransmitter();
        transmitter.start();
    }

    @Override
    protected void performPause(){
        if (transmitter != null) {
            transmitter.pause();
        }
    }

    @Override
    protected void performCancel(){
        // 104 is the code that TaskStateCounter tallies as canceled, and the user-cancel statistic
        // is recorded only from that state.
        if (this.getCurrentState().state == 104) {
            NetdiskStatisticsLog.increaseCount("filedownload_error_user_cancel");
        }
        if (transmitter != null) {
            transmitter.cancel();
        }
    }

    @Override
    protected Transmitter createTransmitter() {
        TransmitOptions options;
        if (preview) {
            options = new TransmitOptionsBuilder()
                    .setRetryOnFailure(false)
                    .setProgressCalculator(new MultiThreadProgressCalculator(new TaskProgressCallback(this)))
                    .setWifiDetectionSwitcher(new DisabledWiFiDetectionSwitcher())
                    .setUpdateCallback(new DownloadUpdateCallback(this))
                    .setStatusCallback(new DownloadStatusCallback(this))
                    .setRateCalculator(new MultiThreadRateCalculator(new TaskRateCallback(this)))
                    .build();
        } else {
            options = new TransmitOptionsBuilder()
                    .setRetryOnFailure(true)
                    .setWifiDetectionSwitcher(new FlowAlertWiFiDetectionSwitcher())
                    .setProgressCalculator(new MultiThreadProgressCalculator(new TaskProgressCallback(this)))
                    .setUpdateCallback(new DownloadUpdateCallback(this))
                    .setStatusCallback(new DownloadStatusCallback(this))
                    .setRateCalculator(new MultiThreadRateCalculator(new TaskRateCallback(this)))
                    .build();
        }
        // A mode other than "0", "1" or "2" assigns nothing, so the method returns whatever the
        // transmitter field already held.
        if(transferMode.equals("0")){
            transmitter = new DownloadTransmitterMode0(remotePath, getLocalFilePath(), fileSize, options);
        } else if (transferMode.equals("1")) {
            transmitter = new DownloadTransmitterMode1(remotePath, getLocalFilePath(), fileSize, options);
        } else if ( transferMode.equals("2")){
            // Only mode "2" also receives a DlinkExpireTimeHandler bound to this task.
            transmitter = new DlinkPCSDownloadTransmitter(remotePath, getLocalFilePath(), fileSize, new DlinkExpireTimeHandler(this), options);
        }
        return transmitter;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public boolean isPreview() {
        return preview;
    }
}
