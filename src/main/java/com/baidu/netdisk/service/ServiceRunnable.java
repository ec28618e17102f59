/*
 * Runnable that, when run, calls checkUserConfig on the NetdiskService passed at construction.
 */
package com.baidu.netdisk.service;

class ServiceRunnable implements Runnable {

    final NetdiskService service;

    ServiceRunnable(NetdiskService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.checkUserConfig();

    }
}
