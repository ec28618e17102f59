/*
 * Runs on the observer's handler thread and turns message 1 into a backup request, but only while
 * the SMS backup switch is on; other messages are ignored.
 */
package com.baidu.netdisk.smsmms.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.util.NetDiskUtils;

final class SmsChangeHandler extends Handler {

    SmsChangeHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && NetDiskUtils.isSmsBackupChecked()) {
            // 只有用户开启短信备份开关,才开始备份
            SmsTaskManager.getInstance().startBackup();
        }
    }
}
