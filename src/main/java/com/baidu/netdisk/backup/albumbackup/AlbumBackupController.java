/*
 * Drives album backup for one listener. It reads the photo and video switches and the backup
 * folder list from config, and checks Wi-Fi, storage, login and the switches before asking
 * BackupServiceHelper to prepare a backup. Results come back through a ResultReceiver and become
 * listener calls. Each result's status is kept in mResultCode, which continueBackup reads later. A
 * status of 1005 starts a ReleaseLockTask that calls prepareBackup again after ten seconds.
 * Folders are stored in config as one string joined with "@#" and reloaded into mBackupDirs before
 * each backup. Running state lives in static BackupFlags, which this class resets on construction
 * and on stopBackup.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.BackupInfo;
import com.baidu.netdisk.backup.IBackup;
import com.baidu.netdisk.backup.albumbackup.model.BackupFlags;
import com.baidu.netdisk.service.BackupServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.storage.ConditionChecker;
import com.baidu.netdisk.util.storage.DeviceStorageManager;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册备份恢复接口实现
 *
 */

public class AlbumBackupController implements IBackup {

    /**
     * 备份服务结果接收器
     */
    final ResultReceiver mResultReceiver;

    /**
     * 备份监听
     */
    IBackupListener mListener;
    /**
     * 备份目录
     */
    private ArrayList<String> mBackupDirs = new ArrayList<String>();

    /**
     * 等待时间
     */
    private final int mTimeout = 10000;

    /**
     * 备份类型(照片,视频,照片+视频)
     */
    private int mBackupType;

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * handler
     */
    private BackupHandler mHandler;

    /**
     * 备份结果状态码
     */
    int mResultCode;

    /**
     * Must run on a thread with a Looper, since new Handler() binds the receiver to the current
     * thread's Looper and onReceiveResult then runs on that thread. Flags are reset before any
     * backup is requested, so a fresh controller starts with backup disabled and both query flags
     * false.
     */
    protected AlbumBackupController(IBackupListener mListener) {
        mResultReceiver = new ResultReceiver(new Handler()) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // 回调结果
                BackupInfo info = resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");

                // A result without a BackupInfo under the extra key is only logged, and
                // mResultCode and the listener are left as they were.
                if (null == info) {
                    Logger.info("AlbumBackupController", "info is null");
                    return;
                }
                // Stored before dispatch, so a listener that reads getResultCode inside its
                // callback sees this result's status.
                mResultCode = info.getStatus();
                handleCallback(resultCode, info);

                // The switch tests the BackupInfo status, not resultCode, so status 1005 triggers
                // the retry whatever callback kind carried it.
                switch (info.getStatus()) {
                    case 1005:
                        Logger.debug("AlbumBackupController", "RELEASE_LOCK_IN_10S");
                        // 10秒后通过prepareBackup重新尝试申请锁
                        Thread task = new Thread(new ReleaseLockTask(AlbumBackupController.this));
                        // The task sleeps ten seconds, so it runs on its own low-priority thread
                        // rather than blocking the receiver's thread.
                        task.setPriority(Thread.MIN_PRIORITY);
                        task.start();
                        break;
                }
            }
        };
        mContext = NetDiskApplication.getAppContext();
        this.mListener = mListener;
        this.mBackupType = computeBackupType();
        resetBackupFlags();
        loadBackupDirs();
        mHandler = new BackupHandler(this);
        HandlerBroadcaster.registerHandler(mHandler);
    }

    /**
     * 加载备份目录
     */
    private void loadBackupDirs() {
        // Cleared first so repeated loads replace the list instead of appending to it. Stored text
        // "/a/DCIM@#/b/DCIM@#" gives two folders, because String.split drops the trailing empty
        // piece left by the last "@#". An empty or missing value falls back to the default
        // folders.
        mBackupDirs.clear();
        String temp = SafeConfigFacade.getString(AlbumBackupRestoreManager.AlbumBackupConfigKey.BACKUP_DIRS_KEY);
        if (!TextUtils.isEmpty(temp)) {
            String[] args = temp.split("@#");
            if (args != null) {
                int len = args.length;
                // Text made only of separators, such as "@#", splits into a zero-length array,
                // which leaves the list empty without adding defaults.
                if (0 == len) {
                    return;
                }
                for (int i = 0; i < len; i++) {
                    mBackupDirs.add(args[i]);
                }
            } else {
                Logger.error("AlbumBackupController", "backup dir key is not valid");
                addDefaultBackupDirs();
            }
        } else {
            addDefaultBackupDirs();
        }
    }

    /**
     * 获取默认备份目录
     *
     * @return 默认备份目录
     */
    protected String getDefaultBackupDir() {
        // Returns an empty string when external storage is unavailable, and addDefaultBackupDirs
        // skips an empty result.
        String defaultDir = "";
        if (ConditionChecker.isExternalStorageAvailable()) {
            defaultDir = ConditionChecker.getExternalStoragePath() + "/DCIM";
        }
        return defaultDir;
    }

    /**
     * 添加默认的备份目录：外置sd卡里的dcim目录
     */
    private void addDefaultBackupDirs() {
        String temp = getDefaultBackupDir();
        Logger.info("AlbumBackupController", "default backupdir " + temp);
        if (!TextUtils.isEmpty(temp)) {
            mBackupDirs.add(temp);
        }
        // 第二个储存卡的dcim目录
        temp = DeviceStorageManager.getInstance().getSecondStoragePath();
        if (!TextUtils.isEmpty(temp)) {
            // The separator check avoids a doubled slash: both "/mnt/sd2/" and "/mnt/sd2" give
            // "/mnt/sd2/DCIM".
            if (temp.endsWith(File.separator)) {
                mBackupDirs.add(temp + "DCIM");
            } else {
                mBackupDirs.add(temp + File.separator + "DCIM");
            }
            Logger.info("AlbumBackupController", "second backupdir " + temp + File.separator + "DCIM");
        }
    }

    /**
     * 处理回调
     *
     * @param resultCode 结果代码
     * @param info       信息
     */
    final void handleCallback(int resultCode, BackupInfo info) {
        // Maps service result codes to listener calls: 6 is progress, 7 is start, 8 is failure and
        // 5 is end. Failure and end carry the BackupInfo status as the error code, and other codes
        // are ignored.
        Logger.info("AlbumBackupController", "handlecallback resultCode=" + resultCode);
        BackupResult ret = null;
        switch (resultCode) {
            case 6:
                ret = new BackupResult(6);
                ret.setProgress(info.getProgress());
                mListener.onProcess(ret);
                break;

            case 7:
                mListener.onBackupStart();
                break;

            case 8:
                ret = new BackupResult(8);
                ret.setErrorCode(info.getStatus());
                mListener.onFailed(ret);
                break;
            case 5:
                ret = new BackupResult(5);
                ret.setErrorCode(info.getStatus());
                mListener.onEnd(ret);
                break;
            default:
                break;
        }
    }

    /**
     * 开始备份
     */
    public void prepareBackup() {
        // Does nothing when checkBackupCondition fails, and that check may already have reported
        // why through onEnd. On success the folders are reloaded and mResultCode is cleared to 0,
        // so an earlier run's status cannot steer continueBackup before the service answers.
        if (checkBackupCondition()) {
            // 再次读取备份目录
            loadBackupDirs();
            Logger.info("AlbumBackupController", "prepareBackup");
            mResultCode = 0;
            BackupServiceHelper.prepareBackup(NetDiskApplication.getAppContext(), mResultReceiver);
        }
    }

    /**
     * 停止备份
     */
    public void stopBackup() {
        // Flags are reset before the cancel request, so both running checks report false as soon
        // as this returns.
        resetBackupFlags();
        BackupServiceHelper.cancelBackup(mContext, mResultReceiver);
    }

    /**
     * 继续备份
     */
    protected void continueBackup() {
        // Requests the lock again only when neither query flag is set and the last reported status
        // was 1003. In every other case this does nothing.
        if (!BackupFlags.isPhotoQueryDone() && !BackupFlags.isVideoQueryDone() && mResultCode == 1003) {
            BackupServiceHelper.getOtherAppLock(NetDiskApplication.getAppContext(), mResultReceiver);
        }
    }

    /**
     * 照片备份是否正在运行
     *
     * @return true为正在备份
     */
    protected boolean isPhotoBackupRunning() {
        return BackupFlags.isPhotoQueryDone();
    }

    /**
     * 视频备份是否正在运行
     *
     * @return true为正在备份
     */
    protected boolean isVideoBackupRunning() {
        return BackupFlags.isVideoQueryDone();
    }

    /**
     * 获取备份结果状态码
     *
     * @return 备份结果状态码
     */
    protected int getResultCode() {
        return mResultCode;
    }

    /**
     * 设置备份类型
     *
     * @param type 备份类型(照片，视频或照片+视频)
     */
    protected void setBackupType(int type) {
        // The value lasts only until checkBackupCondition runs, because it recomputes mBackupType
        // from config.
        mBackupType = type;
    }

    /**
     * 照片自动备份是否启用
     *
     * @return true为自动备份可用
     */
    protected boolean isPhotoAutoBackupEnabled() {
        // Bit 1 of mBackupType is the photo switch and bit 2 the video switch, so type 3 enables
        // both.
        return (1 == (mBackupType & 1)) ? true : false;
    }

    /**
     * 视频自动备份是否启用
     *
     * @return true为视频自动备份可用
     */
    protected boolean isVideoAutoBackupEnabled() {
        return (2 == (mBackupType & 2)) ? true : false;
    }

    /**
     * 获取备份类型
     *
     * @return 备份类型
     */

    public int getBackupType() {
        return mBackupType;
    }

    /**
     * 获取备份目录
     *
     * @return 备份目录
     */
    protected ArrayList<String> getBackupDirs() {
        // Reloads from config first and returns the internal list itself, not a copy.
        loadBackupDirs();
        return mBackupDirs;
    }

    /**
     * 保存备份目录
     *
     * @param dirs 目录数组
     */
    protected void saveBackupDirs(ArrayList<String> dirs) {
        // Each folder gets a trailing "@#", so ["/a","/b"] is stored as "/a@#/b@#", which
        // loadBackupDirs splits back into the same two entries.
        StringBuilder buf = new StringBuilder();
        int len = dirs.size();
        for (int i = 0; i < len; i++) {
            buf.append(dirs.get(i)).append("@#");
        }
        SafeConfigFacade.setString(AlbumBackupRestoreManager.AlbumBackupConfigKey.BACKUP_DIRS_KEY, buf.toString());
        SafeConfigFacade.reset();
        mBackupDirs.clear();
        mBackupDirs.addAll(dirs);
    }

    /**
     * 注销handler
     */
    void unregisterHandler() {
        // Undoes the registration made in the constructor.
        HandlerBroadcaster.unregisterHandler(mHandler);
    }

    /**
     * 重置备份标志
     */
    private void resetBackupFlags() {
        BackupFlags.setBackupEnabled(false);
        BackupFlags.setPhotoQueryDone(false);
        BackupFlags.setVideoQueryDone(false);
    }

    /**
     * 检查备份条件
     *
     * @return true为可以备份
     */
    private boolean checkBackupCondition() {
        // Checks run in a fixed order and stop at the first failure. No Wi-Fi reports onEnd with
        // error 1001, and no external storage reports onEnd with 1002. A missing login token, or
        // both switches off, returns false without any callback.
        boolean ret = false;
        Logger.debug("AlbumBackupController", "checkCondition");
        this.mBackupType = computeBackupType();

        if (!NetWorkStatus.isWifi()) {
            BackupResult backresult = new BackupResult(5);
            backresult.setErrorCode(1001);
            mListener.onEnd(backresult);
        } else if (!ConditionChecker.isExternalStorageAvailable()) {
            BackupResult backresult = new BackupResult(5);
            backresult.setErrorCode(1002);
            mListener.onEnd(backresult);

        } else if (TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
            // 未登录
        } else if (this.mBackupType == 0) {
            // 备份开关关闭状态
            Logger.info("AlbumBackupController", "type=" + mBackupType);
        } else
            ret = true;
        return ret;
    }

    /**
     * 计算备份类型
     *
     * @return 备份类型
     */
    private int computeBackupType() {
        // Rebuilt from config on each call: photo on with video off gives 1, both on give 3, and
        // missing keys count as off.
        int ret = 0;
        ret |= (SafeConfigFacade.getBooleanOrDefault(AlbumBackupRestoreManager.AlbumBackupConfigKey.PHOTO_AUTO_BACKUP, false) ? 1
                : 0);
        ret |= (SafeConfigFacade.getBooleanOrDefault(AlbumBackupRestoreManager.AlbumBackupConfigKey.VIDEO_AUTO_BACKUP, false) ? 2
                : 0);
        return ret;
    }
}
