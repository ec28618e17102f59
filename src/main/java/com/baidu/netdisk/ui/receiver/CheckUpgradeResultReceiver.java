/*
 * Handles the result of an upgrade check. Code 1 marks the check as successful and shows the
 * update dialog when the returned version is newer than the installed one. Code 2 marks it as
 * failed and first passes any error code to the shared account error handling. The handler passed
 * to super is null, so onReceiveResult runs on the thread that sends the result instead of being
 * posted to a looper.
 */
package com.baidu.netdisk.ui.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.Version;
import com.baidu.netdisk.ui.MyNetdiskActivity;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;

import java.lang.ref.WeakReference;

public class CheckUpgradeResultReceiver extends ResultReceiver {

    private WeakReference<Activity> activityRef;

    /**
     * The constructor is protected, so only subclasses or classes in this package can create the
     * receiver.
     */
    protected CheckUpgradeResultReceiver() {
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                NetDiskUtils.setUpdateSuccess(true);
                Version version = resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
                if (NetDiskUtils.isNewerVersion(version.version)) {
                    // A forceUpdate of 1 resets the update-check state before the dialog opens;
                    // any other value goes straight to the dialog.
                    if (version.forceUpdate == 1) {//强制更新
                        NetDiskUtils.resetUpdateCheck();
                    }
                    startUpdateDialog(version);
                }
                break;

            case 2:
                if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                    int errorCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    // the reference is never assigned, so it may be null
                    Activity activity = activityRef != null ? activityRef.get() : null;
                    if (null != activity) {
                        AccountUtils.getInstance().handleCommonError(activity, errorCode);
                    }
                }
                // Failure is recorded whether or not an error code was present or handled.
                NetDiskUtils.setUpdateSuccess(false);
                break;
        }
    }

    private void startUpdateDialog(Version version) {
        Logger.i("MyNetdiskActivity", "startUpdateDialogAcivity");
        // The dialog is shown over MyNetdiskActivity.getTopActivity(), not over activityRef.
        DownloadApkHelper.createDefaultHelper().showUpdateDialog(MyNetdiskActivity.getTopActivity(), version);
    }

}
