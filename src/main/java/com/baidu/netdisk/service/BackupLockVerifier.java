/*
 * Listener for a network check tied to a backup lock key. When the check reports true, it sets the
 * service's extraInfo to 1004 and cancels the backup for that key. When it reports false, it
 * resets extraInfo to 0 and logs a message for what codes 1 and 2.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.network.NetWorkVerifierListener;

import java.lang.ref.WeakReference;

class BackupLockVerifier implements NetWorkVerifierListener {

    final BackupService service;
    private WeakReference<BackupService> serviceRef;
    private String lockKey;

    public BackupLockVerifier(final BackupService service, BackupService backupService, String lockKey) {
        this.service = service;
        this.serviceRef = new WeakReference<BackupService>(backupService);
        this.lockKey = lockKey;
    }

    @Override
    public void onVerifyResult(boolean verifyResult, int what) {
        // Only the weakly held service gates the work; once it is collected, neither branch runs,
        // so extraInfo is left unchanged too.
        BackupService backupService = this.serviceRef.get();

        if (backupService != null) {
            if (!verifyResult) {
                service.extraInfo = 0;
                switch (what) {
                    case 1:
                        Logger.i("BackupTaskService", "getlock failed but network is ok");
                        break;
                    case 2:
                        Logger.i("BackupTaskService", "getmd5list failed but network is ok");
                        break;
                    default:
                        break;
                }
            } else {
                service.extraInfo = 1004;
                backupService.cancelBackup(lockKey);
            }
        }
    }
}
