/*
 * When run, resets SafeConfigFacade. The stored activity is not used by run.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.util.config.SafeConfigFacade;

class ConfigSyncRunnable implements Runnable {

    final MyNetdiskActivity activity;

    ConfigSyncRunnable(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SafeConfigFacade.reset();
    }

}
