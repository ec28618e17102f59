/*
 * Waits ten seconds on its own thread, then calls prepareBackup so the controller retries after
 * rechecking every backup condition.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.os.SystemClock;

/**
 * 等待10秒后重新尝试申请锁的任务
 *
 */
class ReleaseLockTask implements Runnable {
    final AlbumBackupController mReceiver;

    ReleaseLockTask(AlbumBackupController controller) {
        this.mReceiver = controller;
    }

    @Override
    public void run() {
        SystemClock.sleep(10000);
        mReceiver.prepareBackup();
    }
}
