/*
 * Reacts to each connectivity change. It records the Wi-Fi state, refreshes NetdiskService's
 * images observer and broadcasts two handler messages, then chooses how queued transfer tasks
 * behave from the wifi-only setting. When Wi-Fi is on, it also starts album, SMS and contact
 * backup and may fetch the video plugin. Any usable network additionally creates two file-system
 * tasks and starts REST progress polling. The two-second delayed start in the wifi-only case goes
 * through WifiWaitRunnable.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.os.Handler;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.network.NetWorkMonitor;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

class NetWorkChangeDispatcher implements NetWorkMonitor.NetWorkChangeListener {

    final NetdiskService service;
    final Context context;

    NetWorkChangeDispatcher(NetdiskService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void onNetWorkChanged(boolean isAvailable, boolean isWifi) {
        // The connection flag is set before anything else, so every step dispatched below sees the
        // new Wi-Fi state.
        NetWorkStatus.setConnectionFlag(isWifi);

        service.updateImagesObserver(isAvailable, isWifi);

        HandlerBroadcaster.broadcastMessage(102, -5, -1);
        HandlerBroadcaster.broadcastMessage(103, -5, -1);


        // Three cases are handled. With wifi-only on and no Wi-Fi, tasks are not started, and the
        // user is told to wait if any exist. With wifi-only off and a network present, pending
        // tasks start at once. With wifi-only on and Wi-Fi present, the user is told Wi-Fi is
        // ready and pending tasks start later. With wifi-only off and no network, nothing happens
        // here.
        if (FlowAlertDialogManager.getInstance().isWifiOnlyEnabled() && !isWifi) {
            if (TaskManager.getInstance().getTotalTaskCount() > 0) {
                TaskManager.getInstance().openFile(context, NetDiskApplication.getAppContext().getString(R.string.wait_for_wifi));
            }
        } else if (!FlowAlertDialogManager.getInstance().isWifiOnlyEnabled() && isAvailable) {
            TaskManager.getInstance().startPendingTasks();
        } else if (FlowAlertDialogManager.getInstance().isWifiOnlyEnabled() && isWifi) {
            if (TaskManager.getInstance().getPendingTaskCount() > 0) {
                TaskManager.getInstance().openFile(context, NetDiskApplication.getAppContext().getString(R.string.wifi_is_ready));
            }
            // new Handler() binds to the calling thread's looper, so this branch needs a looper
            // thread. WifiWaitRunnable then starts pending tasks 2000 ms later.
            Handler lazyHandler = new Handler();
            lazyHandler.postDelayed(new WifiWaitRunnable(this), 2000L);
        }

        if (isWifi) {
            // Album backup starts only if photo or video auto backup is enabled; either one is
            // enough.
            if (NetDiskUtils.isPhotoAutoBackupEnabled() || NetDiskUtils.isVideoAutoBackupEnabled()) {
                Logger.i("NetdiskService", "wifi change ");
                AlbumBackupRestoreManager.getInstance().startBackup();
            }

            // The plugin download starts only when an old version is installed and no download is
            // already running, so repeated Wi-Fi events do not start a second download.
            if (DownloadApkHelper.getInstance().isOldVersionInstalled()
                    && !DownloadApkHelper.getInstance().isDownloading()) {
                Logger.d("NetdiskService", "监测到wifi网络恢复，自动升级SO");
                DownloadApkHelper.getInstance().downloadVideoPlugin(service, true, false, null);
            }

            SmsTaskManager.getInstance().startBackup();

            ContactSDKManager.getInstance().startSync(6);

        } else {
            // Without Wi-Fi, SMS handling calls resumeTask instead of startBackup.
            SmsTaskManager.getInstance().resumeTask();
        }

        // These steps depend only on the network being available, not on its type, so they also
        // run on mobile data.
        if (isAvailable) {
            FileSystemServiceHelper.createTaskSevenIfDisabled(context, null);
            FileSystemServiceHelper.createTaskNineIfDisabled(context, null);
            RestTaskProgressQueryPolling.getInstance().startPolling();
        }
    }
}
