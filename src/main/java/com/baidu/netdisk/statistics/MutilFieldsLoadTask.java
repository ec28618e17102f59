/*
 * Reports the start of an upload, then sends the current account's multi-field file. The file name
 * is the account uid followed by a fixed suffix; for example, uid 123 gives
 * 123netdiskstatisticsmutilfields.ini.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.account.AccountUtils;

/**
 * Reads the account's multi-field statistics file and posts it.
 */
class MutilFieldsLoadTask implements Runnable {
    private final NetdiskStatisticsLogForMutilFields log;

    MutilFieldsLoadTask(NetdiskStatisticsLogForMutilFields log) {
        this.log = log;
    }

    @Override
    public void run() {
        log.statusListener.onUploadStart();
        String name = AccountUtils.getInstance().getUidValue() + "netdiskstatisticsmutilfields.ini";
        // The full path is the log directory plus the name, and the bare name is passed as well.
        log.sendLogFile(NetdiskStatisticsLogForMutilFields.logDirPath + name, name);
    }
}
