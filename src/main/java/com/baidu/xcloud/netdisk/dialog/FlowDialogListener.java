/*
 * Handles the two buttons of the dialog shown by FlowDialogHelper.show. Confirm stores flags that
 * keep the dialog finished and starts activation and statistics; cancel ends the app process.
 */
package com.baidu.xcloud.netdisk.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.Navigate;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.DailyActiveUtils;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.config.ConfigFacade;

final class FlowDialogListener implements DialogCtrListener {
    final Context context;

    FlowDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onConfirm() {

        // Clearing debugMode and storing showdialog as false each stop FlowDialogHelper.show from
        // showing the dialog again. Storing finishshowdialog as true makes isDialogFinished return
        // true.
        GlobalConfig.debugMode = false;
        ConfigFacade.setBoolean("showdialog", false);
        ConfigFacade.setBoolean("finishshowdialog", true);
        ConfigFacade.reset();
        DailyActiveUtils.activeNetdisk(context);
        StatService.setAppChannel(GlobalConfig.buildId);
        StatService.setLogSenderDelayed(30);
        context.sendBroadcast(new Intent("com.baidu.netdisk.oauthlogin"));
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Click_OK_FLOW_Dialog");
    }

    @Override
    public void onCancel() {

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Click_Cancle_FLOW_Dialog");
        if (context instanceof Navigate) {
            ((Navigate) context).finish();
        }
        // The cancel event is logged and the Navigate activity finished first, because killing the
        // current process ends all further work.
        Process.killProcess(Process.myPid());
    }
}
