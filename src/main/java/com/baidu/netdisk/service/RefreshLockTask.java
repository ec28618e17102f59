/*
 * Timer task that refreshes the backup lock: each run takes the MD5 of the device MAC address and
 * asks the service's lockClient to refresh the lock for bduss under "netdisk".
 */
package com.baidu.netdisk.service;

import android.os.ResultReceiver;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.io.exception.RemoteException;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.io.IOException;
import java.util.TimerTask;

class RefreshLockTask extends TimerTask {

    private BackupService service;
    private ResultReceiver receiver;
    private String bduss;

    public RefreshLockTask(BackupService service,ResultReceiver receiver,String bduss){
        this.service = service;
        this.receiver = receiver;
        this.bduss = bduss;
    }
    @Override
    public void run() {
        // A null service makes each run a no-op.
        if (service != null) {
            String mac = NetDiskUtils.getMacAddressMd5(NetDiskApplication.getAppContext());
            try {
                service.lockClient.refreshLockWithRetry(bduss, "netdisk", mac, 0);
            } catch (IOException e) {
                Logger.d("BackupTaskService", "", e);
                service.handleIOException(receiver, "com.baidu.netdisk.ACTION_REFRESH_LOCK", bduss);
            } catch (RemoteException e) {
                Logger.d("BackupTaskService", "", e);
                service.handleRemoteException(e, "com.baidu.netdisk.ACTION_REFRESH_LOCK", receiver, bduss);
            }
        }
    }
}
