/*
 * Connects the shared title bar to the backup screen: the back button finishes the activity, and
 * the select-all button is given an empty handler.
 */
package com.baidu.netdisk.smsmms.ui;

import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;

class BackupTitleBarListener implements CommonTitleBar.OnFilePickActivityTitleListener {
    final SmsmmsBackupMain backupMain;

    BackupTitleBarListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public void onBackClick()
    {
        backupMain.finish();
    }

    @Override
    public void onSelectAllBtnClick()
    {
    }
}
