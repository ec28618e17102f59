/*
 * Writes one SMS log record on a worker thread after a task ends, together with the current cloud
 * and local message counts. The record is written only if the account captured when the thread was
 * scheduled is still the current one.
 */
package com.baidu.netdisk.smsmms.logic.task;

import android.content.Context;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.smsmms.logic.SmsBackupLogic;
import com.baidu.netdisk.smsmms.logic.SmsLogWriter;

class SmsBackupRunnable implements Runnable {
    final SmsTask task;
    final String accountName;
    final Context context;
    final int mode;
    final int offset;
    final int count;

    /**
     * Fields are filled in argument order, so offset takes the fourth argument, count the fifth
     * and mode the sixth; insertLog receives them back in that same order.
     */
    SmsBackupRunnable(final SmsTask task, final Context ctx, final String name, int type, int delta,
            int updatedCount) {
        this.task = task;
        this.context = ctx;
        this.accountName = name;
        this.offset = type;
        this.count = delta;
        this.mode = updatedCount;
    }

    @Override
    public void run() {
        final int localCount = SmsBackupLogic.getInstance(context).getLocalMessageCount();
        final String currentAccount = AccountUtils.getInstance().getBduss();
        // 账号未切换时才写入记录
        if (accountName.equals(currentAccount)) {
            final int cloudCount = SmsBackupLogic.getInstance(context).getCloudMessageCount();
            SmsLogWriter logWriter = new SmsLogWriter(context);
            logWriter.insertLog(accountName, offset, count, mode, cloudCount, localCount);
        }
    }
}
