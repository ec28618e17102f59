/*
 * Runnable that calls SafeConfigFacade.reset() when run, used on a background thread.
 */
package com.baidu.netdisk.util;

import com.baidu.netdisk.util.config.SafeConfigFacade;

final class ConfigClearRunnable implements Runnable {

    @Override
    public void run() {
        SafeConfigFacade.reset();
    }
}
