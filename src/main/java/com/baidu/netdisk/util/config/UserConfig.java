/*
 * Supplies the account-specific file name to SharedPrefsConfig and leaves file creation empty.
 */
package com.baidu.netdisk.util.config;

import com.baidu.netdisk.account.AccountUtils;

/**
 * The settings of the signed-in account, one file per account uid.
 */
class UserConfig extends SharedPrefsConfig {

    @Override
    protected String getConfigName() {
        // The name follows the uid at call time: uid 42 gives "42usernetdisk.ini".
        return AccountUtils.getInstance().getUidValue() + "usernetdisk.ini";
    }

    @Override
    protected void createFile() {
        // Nothing to prepare: a missing file is created empty by load().
    }
}
