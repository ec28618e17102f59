/*
 * Tracks the row tapped in the device list, storing it in the backup screen's devicesIndex, which
 * the confirm button reads later to pick the device.
 */
package com.baidu.netdisk.smsmms.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.ui.CustomListAdapter;

class DeviceItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final SmsmmsBackupMain backupMain;
    final CustomListAdapter deviceListAdapter;

    DeviceItemClickListener(SmsmmsBackupMain smsmmsbackupmain, CustomListAdapter customlistadapter) {
        backupMain = smsmmsbackupmain;
        deviceListAdapter = customlistadapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Tapping the row that is already selected does nothing, so the list is only redrawn when
        // the choice actually changes.
        if(backupMain.devicesIndex != i)
        {
            deviceListAdapter.setSelectedPosition(i);
            backupMain.devicesIndex = i;
            deviceListAdapter.notifyDataSetChanged();
        }
    }
}
