/*
 * Handles the result of the multi-field upload. On success it deletes the account's file. On
 * failure it sets a config flag so that the next check tries again.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;

import java.io.File;

/**
 * After a good upload the sent file is deleted; after a failed one the next check sends again.
 */
class MutilFieldsUploadStatusListener implements NetdiskStatisticsLogForMutilFields.UploadLogStatusListener {
    private final NetdiskStatisticsLogForMutilFields log;

    MutilFieldsUploadStatusListener(NetdiskStatisticsLogForMutilFields log) {
        this.log = log;
    }

    @Override
    public void onUploadStart() {
        Logger.i("NetdiskStatisticsLogForMutilFields", "upload start");
    }

    @Override
    public void onUploadSuccess(int responseCode) {
        // The delete holds log.fileLock, so a writer that takes the same lock cannot be writing
        // the file at that moment.
        synchronized (log.fileLock) {
            // The name is built the same way as in MutilFieldsLoadTask, but the uid is read again
            // at success time. It therefore names the file of whichever account is current then.
            new File(NetdiskStatisticsLogForMutilFields.logDirPath + AccountUtils.getInstance().getUidValue()
                    + "netdiskstatisticsmutilfields.ini").delete();
        }
    }

    @Override
    public void onUploadFailure() {
        // The next check reads this flag to decide whether to send again.
        SafeConfigFacade.setBoolean("is_need_upload_mutil_field_statistics", true);
        SafeConfigFacade.reset();
    }
}
