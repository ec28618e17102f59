/*
 * Handles a tap on an app row's button by showing a remove/cancel confirmation dialog. The package
 * name read from the button's tag goes to UninstallDialogListener, which runs the uninstall on
 * confirm.
 */
package com.baidu.netdisk.module.toolbox;

import android.view.View;

import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

class AppUninstallClickListener implements View.OnClickListener {

    final AppListAdapter adapter;

    AppUninstallClickListener(AppListAdapter adapter){
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        final String packageName = (String)v.getTag();
        Logger.info("StrengthenAppList", "卸载 = " + packageName);
        final CommonDialogHelper dialogHelper = new CommonDialogHelper();
        dialogHelper.showResDialog(adapter.list, R.string.strengthen_list_dialog_uninstall_title,
                R.string.strengthen_list_dialog_uninstall_info, R.string.remove, R.string.cancel);
        // The dialog listener keeps a reference to this object so it can reach the adapter's list
        // screen as its context.
        dialogHelper.setListener(new UninstallDialogListener(this, packageName));
    }

}
