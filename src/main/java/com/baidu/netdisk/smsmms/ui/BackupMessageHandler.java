/*
 * Turns numbered messages handled on this handler's thread into updates on the backup screen. Each
 * what code maps to one screen call: toggling the user-cancel flag, showing a progress value, an
 * end-of-task dialog, a device list or a conflict prompt. The screen is held only weakly, so a
 * message that arrives after it has been collected is dropped without effect. Progress and result
 * values travel in a Bundle carried as msg.obj under keys such as backup_progress and
 * restore_state_code. After a backup or restore end message the screen is removed from the task
 * manager's matching callback list.
 */
package com.baidu.netdisk.smsmms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.ActivityStackHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;

class BackupMessageHandler extends Handler {
    /**
     * Weak so that a queued message does not keep a finished activity alive; get() returns null
     * once it has been collected.
     */
    private WeakReference<SmsmmsBackupMain> activityRef;

    public BackupMessageHandler(SmsmmsBackupMain activity)
    {
        activityRef = new WeakReference<SmsmmsBackupMain>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        SmsmmsBackupMain backupMain = activityRef.get();
        if(backupMain != null) {
            // Every case reads its payload from this Bundle, and codes not listed below fall into
            // default and do nothing.
            Bundle bundle = (Bundle) msg.obj;
            switch (msg.what) {
                default:
                    break;
                // Codes 101 and 109 set the cancel flag and bump a statistics counter; 102 and 110
                // clear the flag again without logging.
                case 101:
                    NetdiskStatisticsLog.increaseCount("sms_mms_backup_cancel");
                    backupMain.setUserCancel(true);
                    break;

                case 102:
                    backupMain.setUserCancel(false);
                    break;

                // The title and body of the no-data dialog are both read from string resources
                // here, as they are in case 111.
                case 103:
                    backupMain.showNoDataDialog(backupMain.getResources().getString(R.string.smsmms_backup_restore_title),
                            backupMain.getResources().getString(R.string.smsmms_no_sms));
                    break;

                case 104:
                    NetdiskStatisticsLog.increaseCount("use_sms_mms_backup");
                    backupMain.showBackupDialog();
                    break;

                case 105:
                    backupMain.refreshRestoreProgress(bundle.getInt("backup_progress"), R.string.smsmms_backuping_content);
                    break;

                // The end dialog needs the Bundle and is skipped without one, but the query
                // callback is removed either way, so the screen stops being notified even when no
                // data came back.
                case 106:
                    if(bundle != null)
                        backupMain.showBackupEnd(bundle.getInt("backup_state_code"),  bundle);
                    SmsTaskManager.getInstance().removeQueryCallback(backupMain);

                    break;

                case 109:
                    NetdiskStatisticsLog.increaseCount("sms_mms_restore_cancel");
                    backupMain.setUserCancel(true);
                    break;

                case 110:
                    backupMain.setUserCancel(false);
                    break;

                case 111:
                    // Closes the currently shown dialog first, then shows the empty-restore
                    // notice.
                    backupMain.dismissDialog();
                    backupMain.showNoDataDialog(backupMain.getResources().getString(R.string.smsmms_restore_dialog_title) ,
                            backupMain.getResources().getString(R.string.smsmms_restore_none));
                    break;

                case 122:
                    backupMain.dismissDialog();
                    // Same close-first step, followed by a short toast instead of a dialog.
                    Toast.makeText(backupMain.mContext, R.string.smsmms_getdevices_list_error, Toast.LENGTH_SHORT).show();
                    break;

                case 112:
                    backupMain.initDialog(2);
                    break;

                case 113:
                    backupMain.refreshRestoreProgress(bundle.getInt("restore_progress"), R.string.smsmms_restoring_content);
                    break;

                case 114:
                    if(bundle != null)
                        backupMain.showRestoreEnd(bundle.getInt("restore_state_code"), bundle);
                    SmsTaskManager.getInstance().removeRestoreCallback(backupMain);
                    break;
                // Cases 118, 119, 125 and 126 all open the conflict dialog: the first argument is
                // 0 for 118 and 119 and 1 for 125 and 126, and the second passes 118 or 119 on.
                case 118:
                    backupMain.showConfictDialog(0, 118);
                    break;

                case 119:
                    backupMain.showConfictDialog(0, 119);
                    break;

                case 115:
                    // The number under restore_limit is formatted into the limit text; for example
                    // 500 fills the string's placeholder with 500, and the other result-dialog
                    // arguments are false, false, 0 and 0.
                    int account = bundle.getInt("restore_limit");
                    backupMain.showRestoreResultDialog(false, false,  backupMain.getString(R.string.smsmms_restore_limit, account), 0, 0);
                    break;
                case 116:
                    backupMain.showRestoreDevicesListDialog(bundle);
                    break;
                case 127:
                    Logger.d("SmsmmsBackupMain", "message_bduss_invalid");
                    ActivityStackHelper.showAlertIfBackground(backupMain);
                    break;
                case 125:
                    backupMain.showConfictDialog(1, 118);
                    break;
                case 126:
                    backupMain.showConfictDialog(1, 119);
            }
        }
    }
}
