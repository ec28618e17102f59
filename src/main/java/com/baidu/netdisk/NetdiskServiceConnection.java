/*
 * Receives bind callbacks for the service bound in NetDiskApplication.startNetdiskService, storing
 * the service taken from a NetdiskBinder in the application's netdiskService field and clearing
 * that field on disconnect.
 */
package com.baidu.netdisk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.netdisk.service.NetdiskBinder;
import com.baidu.netdisk.util.Logger;

class NetdiskServiceConnection implements ServiceConnection {
    final NetDiskApplication application;

    NetdiskServiceConnection(NetDiskApplication application) {
        this.application = application;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        Logger.d("NetDiskApplication", "connected   service:" + service + ",className:" + className);
        // Any other binder type is only logged, and netdiskService keeps its previous value.
        if (service instanceof NetdiskBinder) {
            application.netdiskService = ((NetdiskBinder) service).getService();
            Logger.d("NetDiskApplication", "connected   service");
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        application.netdiskService = null;
        Logger.d("NetDiskApplication", "disconnected   service:" + className);
    }
}
