/*
 * Clears the shared SafeConfigFacade state each time this runnable is run, on whichever thread
 * runs it.
 */
package com.baidu.netdisk.ui.view;

import com.baidu.netdisk.util.config.SafeConfigFacade;

final class ConfigInitRunnable implements Runnable {
    ConfigInitRunnable() {
    }

    @Override
    public void run() {
        SafeConfigFacade.reset();
    }
}
