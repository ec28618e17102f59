/*
 * Runs an SMS restore through SmsBackupLogic and acts as its listener, turning each listener event
 * into a result code sent to the receiver the manager passed in. Start goes through the current
 * state: from the started state the task moves to stopped and calls execute, which begins the
 * restore with the stored parameters. End and error reports then call execute on the current
 * state, which moves a stopped or paused task to finished.
 */
package com.baidu.netdisk.smsmms.logic.task;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.smsmms.logic.SmsBackupLogic;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.Logger;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimMsgResultBean;
import com.baidu.pim.PimProgressBean;

/**
 * 短信恢复任务
 * 
 */
public class SmsRestoreTask extends SmsTask implements IPimTaskListener {

    private Context context;
    private SmsBackupLogic helper;
    private ResultReceiver resultReceiver;
    private boolean paused;
    private String deviceId;

    public SmsRestoreTask(Context context, ResultReceiver resultReceiver) {
        super.initialize();
        this.context = context;
        this.resultReceiver = resultReceiver;
        helper = SmsBackupLogic.getInstance(context);
        // Status 2 marks a restore, so the manager's checks for status 0 never match this task.
        status = 2;
    }

    @Override
    public void onCancel(final String error) {
        resultReceiver.send(109, null);
    }

    @Override
    public void onEnd(final PimEndBean bean) {
        final PimMessageEndBean pimMessageEndBean = (PimMessageEndBean) bean;
        final int code = pimMessageEndBean.getStatusCode();
        Logger.d("SmsRestoreTask", "sms restore end :" + code + " " + pimMessageEndBean.getStatusMessage());
        final PimMsgResultBean result = pimMessageEndBean.getResultBean();
        final int successCount = result.getTotalSmsSucCount();
        final int failCount = result.getTotalSmsFailCount();

        NetdiskStatisticsLog.addCount("sms_mms_restore_success_num", successCount);
        NetdiskStatisticsLog.addCount("sms_mms_restore_failed_num", failCount);

        final Bundle data = new Bundle();
        data.putInt("restore_success", successCount);
        data.putInt("restore_fail", failCount);
        data.putInt("restore_state_code", code);
        resultReceiver.send(114, data);

        // Logs the outcome in the background from the status, success count and failure count;
        // nothing is logged when no message was restored.
        startBackupThread(context, status, successCount, failCount);
        // Moves a stopped or paused task to the finished state.
        currentState.execute();
    }

    @Override
    public void onError(final int error, final String message) {
        // 超出恢复条数限制
        if (error == 31730) {
            final Bundle data = new Bundle();
            final int limitSize = helper.getMaxBatchSize(context);
            data.putInt("restore_limit", limitSize);
            resultReceiver.send(115, data);
        } else {
            resultReceiver.send(110, null);
        }
        currentState.execute();
    }

    @Override
    public void onProgress(final PimProgressBean bean) {
        final Bundle data = new Bundle();
        data.putInt("restore_progress", bean.getProgress());
        resultReceiver.send(113, data);
    }

    @Override
    public void onStart() {
        resultReceiver.send(112, null);
    }

    @Override
    public void start() {
        currentState.start();
    }

    /**
     * Both values are stored for execute, which start reaches, so this call must come before
     * start.
     */
    public void setRestoreParams(boolean merge, String deviceId) {
        this.paused = merge;
        this.deviceId = deviceId;
    }

    @Override
    public void proceed() {
        currentState.proceed();
    }

    @Override
    public void execute() {
        // Passes this task as the listener, so the start, progress, end, error and cancel reports
        // come back through the methods above.
        helper.startRestore(this, paused, deviceId);
    }

    @Override
    public void finish() {
        // Reached from the stopped state's proceed, which switches to paused first; it asks the
        // helper to cancel the running restore.
        helper.cancelRestore();
    }

}
