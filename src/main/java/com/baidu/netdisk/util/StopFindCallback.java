/*
 * Callback passed to DeviceSecurity.stopFindMe during logout; it only logs the finish result at
 * debug level.
 */
package com.baidu.netdisk.util;

import com.baidu.devicesecurity.service.WorkHandler;

final class StopFindCallback implements WorkHandler.UnBindServerCallback {
    
    @Override
    public void onFinish(boolean result) {
        Logger.debug("NetDiskUtils", "stopFind onFinish()----result:" + result);
    }
    
}
