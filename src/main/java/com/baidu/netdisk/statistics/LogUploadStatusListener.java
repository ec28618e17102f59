/*
 * Handles the result of a statistics upload. On success it clears the in-memory logs and deletes
 * the ini file. On error it sets a config flag so that the next check sends again.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * After a good upload the sent counts are dropped; after a failed one the next check sends again.
 */
class LogUploadStatusListener implements NetdiskStatisticsLog.UploadLogStatusListener {

    @Override
    public void onUploadStart() {
        Logger.i("NetdiskStatisticsLog", "upload start");
    }

    @Override
    public void onUploadSuccess(int responseCode) {
        // The lock is held so that no log writer that takes the same lock can add entries between
        // the clears or the file delete.
        synchronized (NetdiskStatisticsLog.lock) {
            NetdiskStatisticsLog.intLog.clear();
            NetdiskStatisticsLog.stringLog.clear();
            NetdiskStatisticsLog.counterLog.clear();
            // iniFile may be null, and then only the in-memory logs are cleared.
            if (NetdiskStatisticsLog.iniFile != null) {
                NetdiskStatisticsLog.iniFile.delete();
            }
        }
        Logger.i("NetdiskStatisticsLog", "upload done " + responseCode);
    }

    @Override
    public void onUploadError() {
        SafeConfigFacade.setBoolean("is_need_upload_statistics", true);
        SafeConfigFacade.reset();
    }
}
