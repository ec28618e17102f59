/*
 * Confirms the device picked in the device-choice dialog, closes that dialog and opens the restore
 * dialog for the chosen entry.
 */
package com.baidu.netdisk.smsmms.ui;

import android.view.View;

import java.util.ArrayList;

class DeviceChosenClickListener implements android.view.View.OnClickListener {
    final SmsmmsBackupMain backupMain;
    final int localDeviceId;
    final ArrayList deviceAliases;
    final ArrayList deviceSmsCounts;

    DeviceChosenClickListener(SmsmmsBackupMain smsmmsbackupmain, int i, ArrayList arraylist, ArrayList arraylist1) {
        backupMain = smsmmsbackupmain;
        localDeviceId = i;
        deviceAliases = arraylist;
        deviceSmsCounts = arraylist1;
    }

    @Override
    public void onClick(View arg0) {
        backupMain.deviceChoosenDialog.dismiss();
        // Row 0 is the local entry and passes the constructor's int with true; a row n above 0
        // reads position n-1 of both lists, so the lists are shifted by one from the rows.
        // Example: row 2 uses the alias and SMS count at position 1. A negative index only closes
        // the dialog.
        if(backupMain.devicesIndex == 0) {
            backupMain.showRestoreDialog(null, true, localDeviceId, backupMain);
        } else if(backupMain.devicesIndex > 0){
            String s = (String)deviceAliases.get(backupMain.devicesIndex - 1);
            int i = ((Integer)deviceSmsCounts.get(backupMain.devicesIndex - 1)).intValue();
            backupMain.showRestoreDialog(s, false, i, backupMain);
        }

    }
}
