/*
 * Runs album uploads one at a time on the calling thread: scheduleNext picks a photo task in state
 * 100, or a video task when no photo is ready, checks device conditions and blocks in executeTask
 * until that upload leaves the running state. Each outcome is both sent to the callback and
 * returned as a BackupInfo. The task lists are shared with AlbumBackupTaskManager and read under
 * the caller's lock object, while stop() from another thread ends the loop.
 */
package com.baidu.netdisk.backup.album;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.IBackupCallback;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.backup.albumbackup.model.AlbumBackupBean;
import com.baidu.netdisk.task.AlbumBackupTask;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.ConditionChecker;
import com.baidu.netdisk.util.battery.BatteryMonitor;
import com.baidu.netdisk.util.config.ConfigHelper;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.network.NetWorkVerifier;

import java.util.List;

public class AlbumBackupScheduler {

    private static final String TAG = "AlbumBackupTaskScheduler";

    /**
     * Same TaskList objects the manager owns; the manager refills them in place, so new tasks
     * appear here without rebuilding the scheduler.
     */
    private List<TransferTask> photoTasks;
    private List<TransferTask> videoTasks;
    /**
     * Set by stop() and cleared at the start of scheduleNext, so a stop() issued before
     * scheduleNext begins does not end it.
     */
    private boolean stopped;
    private final IBackupCallback callback;

    public AlbumBackupScheduler(List<TransferTask> photoTasks, List<TransferTask> videoTasks,
                                IBackupCallback callback) {
        this.photoTasks = photoTasks;
        this.videoTasks = videoTasks;
        this.callback = callback;
        stopped = false;
    }

    void stop() {
        this.stopped = true;
    }

    private void executeTask(TransferTask task) {
        if (task == null) {
            return;
        }

        Logger.debug(TAG, "start sleep 2 seconds");
        try {
            Logger.debug(TAG, "start sleep 2 seconds：" + ConfigHelper.getInstance().getInt("android_album_backup_interval", 2000));
            // Pause between uploads, read from config each time with a 2000 ms default; an
            // interrupt only logs and goes on.
            Thread.sleep(ConfigHelper.getInstance().getInt("android_album_backup_interval", 2000));
            Logger.debug(TAG, "stop sleep 2 seconds");
        } catch (InterruptedException e) {
            Logger.error(TAG, "", e);
        }

        Context appContext = NetDiskApplication.appContext;

        //获取电源管理器对象
        PowerManager pm;
        pm = (PowerManager) appContext
                .getSystemService(Context.POWER_SERVICE);

        //获取PowerManager.WakeLock对象,最后的参数是LogCat里用的Tag
        PowerManager.WakeLock mWakelock = pm
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        TAG);

        //保持CPU运行
        mWakelock.acquire();

        //获取WifiManager对象,并通过此对象新建锁
        WifiManager wfm = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);
        // Together with the wake lock, keeps the Wi-Fi radio up for the whole upload; both locks
        // are released after the wait below ends, whether or not the task was started.
        WifiManager.WifiLock wifiLock = wfm
                .createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        if (!wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        if (!NetWorkVerifier.isNetworkAbnormal()) {
            task.start();
            // start() only starts the upload's thread: the locks are held, and the next pass
            // waits, until the task leaves the running state (AlbumBackupTask tells each change).
            synchronized (task) {
                while (task.getCurrentState().getState() == 104) {
                    try {
                        task.wait();
                    } catch (InterruptedException e) {
                        // An interrupt stops the wait early, so the locks are released even if the
                        // upload thread is still running.
                        break;
                    }
                }
            }
        }
        if (wifiLock != null) {
            wifiLock.release();
        }
        if (mWakelock != null) {
            mWakelock.release();
        }

    }

    protected BackupInfo scheduleNext(Integer lockObj) {
        stopped = false;
        while (!stopped) {
            TransferTask task = null;
            TransferTask photoTask = null;
            synchronized (lockObj) {
                if (!photoTasks.isEmpty()) {
                    // 优先上传照片，且拥有照片上传权限
                    if (AlbumBackupRestoreManager.getInstance()
                            .isPhotoAutoBackup()) {
                        // Scans from the end, so the last task in state 100 wins; e.g. states
                        // [100, 104, 100] pick index 2.
                        for (int i = photoTasks.size() - 1; i >= 0; --i) {
                            photoTask = photoTasks.get(i);
                            if (photoTask.getCurrentState().getState() == 100) {
                                task = photoTask;
                                break;
                            }
                        }
                    }
                    // 有照片但是照片上传权限被禁止
                    else {
                        Logger.debug(TAG, "photo task permission deny");
                        // The returned info is dropped, but buildInfo still sends it to the
                        // callback, so a pass that then finds no task sends two reports.
                        buildInfo(2, 101);
                    }
                }

                // Videos are considered only when no photo task was chosen, including when photo
                // backup is off.
                if (!videoTasks.isEmpty() && task == null) {
                    if (!AlbumBackupRestoreManager.getInstance()
                            .isVideoAutoBackup()) {
                        Logger.debug(TAG, "photo task permission deny");
                        buildInfo(2, 101);
                    } else {
                        for (int i = videoTasks.size() - 1; i >= 0; --i) {
                            TransferTask videoTask = videoTasks.get(i);
                            if (videoTask.getCurrentState().getState() == 100) {
                                task = videoTask;
                                break;
                            }
                        }
                    }
                }
                if (task == null) {
                    Logger.debug(TAG, "scheduleTask task is null");
                    return buildInfo(2, 0);
                }
                // The reason code is picked in a fixed order: low battery 1010, abnormal network
                // 1004, unmet ConditionChecker 1002; an empty getBduss() result or a non-Wi-Fi
                // network alone gives 0.
                if (shouldInterrupt(task)) {
                    Logger.debug(TAG, "task TaskMatchInterruptCondition");
                    if (BatteryMonitor.isBatteryLow()) {
                        return buildInfo(2, 1010);
                    } else if (NetWorkVerifier.isNetworkAbnormal()) {
                        return buildInfo(2, 1004);
                    } else if (!ConditionChecker.isSatisfied()) {
                        return buildInfo(2, 1002);
                    } else {
                        return buildInfo(2, 0);
                    }
                }

            }
            // The upload runs outside the synchronized block, so the manager can use the lists
            // while this thread waits.
            if (!startTask(task)) {
                Logger.info(TAG,"backupend in schedule");
                return buildInfo(2, 0);
            }
        }
        // Reached only after stop() set the flag, giving a type 5 report.
        return buildInfo(5, 0);
    }

    /**
     * Uses state as the BackupInfo type and code as its status; total holds the manager's
     * getBackupType() value.
     */
    private BackupInfo buildInfo(int state, int code) {
        BackupInfo info = new BackupInfo(state);
        info.setStatus(code);
        info.setTotal(AlbumBackupRestoreManager.getInstance().getBackupType());
        if (callback != null) {
            callback.onBackupInfo(info);
        }
        return info;
    }

    private boolean startTask(TransferTask task) {
        Logger.info(TAG,"start schedule task");
        notifyTaskStart(task);
        executeTask(task);
        return true;
    }

    /**
     * Sends a type 6 report with the file path and album id before the upload; the cast requires
     * every queued task to be an AlbumBackupTask, which the manager's buildTasks ensures.
     */
    private void notifyTaskStart(TransferTask task) {
        if (callback != null) {
            BackupInfo info = new BackupInfo(6);
            info.setAlbumBean(new AlbumBackupBean(task.getLocalFilePath(), ((AlbumBackupTask)task).getAlbumId()));
            callback.onBackupInfo(info);
        }
    }

    /**
     * True when any of the battery, account, Wi-Fi, ConditionChecker or network checks fails.
     */
    private boolean shouldInterrupt(TransferTask task) {
        return BatteryMonitor.isBatteryLow()
                || (TextUtils.isEmpty(AccountUtils.getInstance().getBduss()))
                || !NetWorkStatus.isWifi()
                || !ConditionChecker.isSatisfied()
                || NetWorkVerifier.isNetworkAbnormal();
    }
}
