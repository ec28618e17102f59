/*
 * Drives one SMS backup as a state-machine task and reports each stage to a ResultReceiver by
 * numeric code. It sends 104 on start, 105 with progress, 106 with counts at the end, 101 on
 * cancel and 102 or 127 on error; SmsCountTask sends 103 when there is nothing to back up. execute
 * selects SMS-only backup, and SmsCountTask then counts local messages in the background and
 * starts the backup with this task as listener. start and proceed delegate to the current state,
 * while onEnd and onError return control through currentState.execute.
 */
package com.baidu.netdisk.smsmms.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.smsmms.logic.task.SmsTask;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimMsgResultBean;
import com.baidu.pim.PimProgressBean;

public class SmsBackupTask extends SmsTask  implements IPimTaskListener {

    private Context context;

    /**
     * Package-visible so that SmsCountTask can send the no-data result through it.
     */
    ResultReceiver receiver;

    /**
     * Assigned only in execute. SmsCountTask reads it, so it must be set before the count task
     * runs.
     */
    SmsBackupLogic logic;

    public SmsBackupTask(Context context, ResultReceiver receiver, int status) {
        super.initialize();
        this.context = context;
        this.receiver = receiver;
        // Status 0 sends end statistics through logAutoSmsBackup; any other value uses
        // logManualBackupSms. It is also passed to startBackupThread.
        this.status = status;
    }

    @Override
    public void onCancel(String uuid) {
        // No data bundle is sent; the result code alone signals cancellation.
        receiver.send(101, null);
    }

    @Override
    public void onEnd(PimEndBean result) {
        // 任务完成
        if (result instanceof PimMessageEndBean) {
            PimMessageEndBean endBean = (PimMessageEndBean)result;
            final int statusCode = endBean.getStatusCode();
            Logger.debug("SmsBackupTask", "sms backup end " + statusCode + " "
                    + endBean.getStatusMessage());

            PimMsgResultBean resultBean = endBean.getResultBean();
            // Example: 40 SMS and 2 MMS succeeded while 1 SMS failed, giving a success count of 42
            // and a failure count of 1.
            int successCount =
                    resultBean.getTotalSmsSucCount() + resultBean.getTotalMmsSucCount();
            int failureCount =
                    resultBean.getTotalSmsFailCount() + resultBean.getTotalMmsFailCount();

            NetdiskStatisticsLog.addCount("sms_mms_backup_success_num", successCount);
            NetdiskStatisticsLog.addCount("sms_mms_backup_failed_num", failureCount);

            Bundle data = new Bundle();
            data.putInt("backup_success", successCount);
            data.putInt("backup_fail", failureCount);
            data.putInt("backup_state_code", statusCode);
            receiver.send(106, data);
            startBackupThread(context, status, successCount, failureCount);
            if (status == 0) {
                NetdiskStatisticsLog.logAutoSmsBackup(successCount, failureCount);
            } else {
                NetdiskStatisticsLog.logManualBackupSms(successCount, failureCount);
            }
            DailyActiveUtils.activeBackgroundSms(successCount + failureCount);
            // The last backup time moves only when at least one message was saved, so a run where
            // every message failed keeps the previous time.
            if (successCount > 0) {
                SmsBackupPrefs.setLastBackupTime(System.currentTimeMillis());
            }
        }

        currentState.execute();
    }

    @Override
    public void onError(int errorCode, String str) {
        // 任务失败
        setCurrentState(getStartedState());
        // Error code 31645 maps to result 127 and all others to 102. The state is set to started
        // first, so execute() runs from that state.
        if (31645 == errorCode) {
            receiver.send(127, null);
        } else {
            receiver.send(102, null);
        }
        currentState.execute();
    }

    @Override
    public void onProgress(PimProgressBean progressBean) {
        // 任务进度更新
        Bundle data = new Bundle();
        // The progress value is forwarded exactly as the PIM client reports it.
        data.putInt("backup_progress", progressBean.getProgress());
        receiver.send(105, data);
    }

    @Override
    public void onStart() {
        // 任务开始
        receiver.send(104, null);
    }

    @Override
    public void start() {
        this.currentState.start();
    }

    @Override
    public void proceed() {
        this.currentState.proceed();
    }

    @Override
    public void execute() {
        // The choice is reset to SMS only on every run, overwriting whatever config the shared
        // logic held.
        logic = SmsBackupLogic.getInstance(context);
        logic.setBackupChoice(true, false);

        //手机中没有短信和彩信，则无需执行备份操作
        new SmsCountTask(this).execute();
    }

    @Override
    public void finish() {
        // Requires execute to have run, since logic is assigned there.
        logic.cancelBackup();
    }
}
