/*
 * Battery-state callback for NetdiskService: plugging in power starts album backup through
 * AlbumBackupRestoreManager. Unplugging only logs and stops nothing.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.battery.PowerListener;

class PowerStateListener implements PowerListener {

    final NetdiskService service;

    PowerStateListener(NetdiskService service) {
        this.service = service;
    }

    @Override
    public void onPowerConnected() {
        Logger.d("NetdiskService", "powerAdequated");
        AlbumBackupRestoreManager.getInstance().startBackup();
    }

    @Override
    public void onPowerDisconnected() {
        Logger.d("NetdiskService", "powerLacked");
    }
}
