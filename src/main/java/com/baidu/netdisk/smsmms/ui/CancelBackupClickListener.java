/*
 * Handles the cancel button on the backup progress view by switching it into a canceling state,
 * with a loading animation, the canceling text, hidden progress and a disabled gray button, before
 * telling the task manager to advance.
 */
package com.baidu.netdisk.smsmms.ui;

import android.view.View;

import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.xcloud.netdisk.R;

class CancelBackupClickListener implements android.view.View.OnClickListener {
    final SmsmmsBackupMain backupMain;

    CancelBackupClickListener(SmsmmsBackupMain smsmmsbackupmain) {
        backupMain = smsmmsbackupmain;
    }

    @Override
    public void onClick(View v)
    {
        backupMain.startLoadingAnimation(backupMain.mLoadingImageView, backupMain.mContext);
        backupMain.mInfoText.setText(R.string.smsmms_canceling);
        // Visibility 4 is View.INVISIBLE, which hides the bar but keeps its space in the layout.
        backupMain.mInfoProgress.setVisibility(4);
        backupMain.mBnCancelButton.setEnabled(false);
        backupMain.mBnCancelButton.setTextColor(backupMain.getResources().getColor(R.color.smsmms_button_gray));
        SmsTaskManager.getInstance().advanceTask();
    }
}
