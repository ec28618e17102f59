/*
 * Binder for clients bound in the same process; it hands out a direct reference to the
 * NetdiskService that created it and logs each lookup.
 */
package com.baidu.netdisk.service;

import android.os.Binder;

import com.baidu.netdisk.util.Logger;

public class NetdiskBinder extends Binder {

    final NetdiskService service;

    public NetdiskBinder(NetdiskService service) {
        this.service = service;
    }

    public NetdiskService getService() {
        Logger.v("NetdiskService", "local bind");
        return service;
    }
}
