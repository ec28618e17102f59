/*
 * Single shared entry point for album backup. It owns one AlbumBackupController and passes start,
 * stop, resume, type and folder calls to it under static locks. It also acts as that controller's
 * listener and relays each event to the registered IBackupListeners. From the folder list it
 * builds MediaStore selections, one "like ?" clause per folder joined with "or", plus matching
 * arguments, which callers read through the getters. mBackupLock covers backup control and
 * folders, mStateLock the backup type, and mListenerLock the listener list.
 */
package com.baidu.netdisk.backup.albumbackup;

import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.netdisk.backup.IBackup;
import com.baidu.netdisk.backup.IBackupCallback;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.ConditionChecker;

import java.util.ArrayList;

/**
 * AlbumBackupRestoreManager 用于管理备份模式和备份过程，对备份任务进行控制
 *
 */
public class AlbumBackupRestoreManager implements IBackup, IBackupListener {
    /**
     * 备份状态锁
     */
    private static final Integer mStateLock = new Integer(0);

    /**
     * 图片选择查询语句
     */
    private String mPhotoSelection = PhotoData.DATA + " like ? ";

    /**
     * 视频选择查询语句
     */
    private String mVideoSelection = VideoData.DATA + " like ? ";

    /**
     * 选择查询条件参数
     */
    private String[] mSelectionArgs = new String[]{"%/DCIM/%"};

    /**
     * 备份控制类
     */
    private AlbumBackupController mController;

    /**
     * 监听器锁
     */
    private static final Integer mListenerLock = new Integer(0);

    /**
     * 备份回调
     */
    private ArrayList<IBackupCallback> mBackupCallbacks;

    /**
     * 备份监听类
     */
    private ArrayList<IBackupListener> mBackupListeners;

    /**
     * 当前备份管理的实例
     */
    private static AlbumBackupRestoreManager sInstance;

    /**
     * 备用锁
     */
    private static final Integer mSpareLock = new Integer(0);

    /**
     * 获取当前备份管理实例
     *
     * @return 当前备份管理的实例对象
     */
    public static AlbumBackupRestoreManager getInstance() {
        // Creation is double-checked under mBackupLock, the same lock that guards backup calls.
        // The first call builds the controller, so it must come from a thread with a Looper.
        if (null == sInstance) {
            synchronized (mBackupLock) {
                if (null == sInstance) {
                    sInstance = new AlbumBackupRestoreManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    private AlbumBackupRestoreManager() {
        Logger.debug("AlbumBackupManager", "INIT AlbumBackupRestoreManager");
        // The controller is built first because refreshSelection reads its folder list, which
        // replaces the default "/DCIM/" selection when folders exist.
        if (null == mController) {
            mController = new AlbumBackupController(this);
        }
        // 初始化查询条件
        refreshSelection();
        this.mBackupCallbacks = new ArrayList<IBackupCallback>();
        mBackupListeners = new ArrayList<IBackupListener>();
    }

    /**
     * 添加备份监听
     *
     * @param listener 备份监听类
     */
    public void addListener(IBackupListener listener) {
        // Null listeners are ignored. A listener added twice is kept twice and receives every
        // event twice.
        synchronized (mListenerLock) {
            if (null != listener) {
                mBackupListeners.add(listener);
            }
        }
    }

    /**
     * 移除备份监听
     *
     * @param listener 备份监听类
     */
    public void removeListener(IBackupListener listener) {
        // Removes one occurrence only, and a null or unknown listener is ignored.
        synchronized (mListenerLock) {
            if (null != listener) {
                if (mBackupListeners.contains(listener))
                    mBackupListeners.remove(listener);
            }
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Clears sInstance before dropping the controller, so later getInstance calls build a
        // fresh manager. This instance must not be used afterwards because its controller is gone.
        Logger.debug("AlbumBackupManager", "destroy");
        sInstance = null;
        mController.unregisterHandler();
        mController = null;
        this.mBackupCallbacks.clear();
    }

    /**
     * 停止备份并取消备份服务
     */
    public void stopBackup() {
        synchronized (mBackupLock) {
            mController.stopBackup();
        }
    }

    /**
     * 条件满足时重新申请备份锁
     */
    public void resumeBackup() {
        synchronized (mBackupLock) {
            // Passes to continueBackup, which requests the lock again only after status 1003 with
            // no query flag set.
            mController.continueBackup();
        }
    }

    private static final Integer mBackupLock = new Integer(0);

    /**
     * Runs the controller's condition checks and, if they pass, asks the service to prepare a
     * backup. A failed check can reach listeners through onEnd before this returns.
     */
    public void startBackup() {
        synchronized (mBackupLock) {
            Logger.debug("AlbumBackupManager", "startbackup");
            mController.prepareBackup();
        }

    }

    /**
     * 照片自动备份是否已经打开
     *
     * @return true为已经打开
     */
    public boolean isPhotoAutoBackup() {
        synchronized (mStateLock) {
            return mController.isPhotoAutoBackupEnabled();
        }
    }

    /**
     * 视频自动备份是否已经打开
     *
     * @return true为已经打开
     */
    public boolean isVideoAutoBackup() {
        synchronized (mStateLock) {
            return mController.isVideoAutoBackupEnabled();
        }
    }

    /**
     * 设置备份类型
     *
     * @param type 备份类型
     */
    public void setBackupType(int type) {
        // Overridden from config the next time a backup is prepared.
        synchronized (mStateLock) {
            mController.setBackupType(type);
        }
    }

    /**
     * 获取备份类型
     *
     * @return 备份类型
     */
    public int getBackupType() {
        synchronized (mStateLock) {
            return mController.getBackupType();
        }
    }

    /**
     * 获取备份目录
     *
     * @return 备份目录列表
     */
    public ArrayList<String> getBackupDirs() {
        // Returns the controller's own list after reloading it from config.
        synchronized (mBackupLock) {
            return mController.getBackupDirs();
        }
    }

    /**
     * 添加截屏目录为备份目录
     */
    public void addScreenshotDir() {
        // Reads the list before taking mBackupLock, then appends the external storage Screenshots
        // folder, saves the list and rebuilds the selections. It does not check whether the folder
        // is already present.
        final ArrayList<String> dirs = getBackupDirs();
        synchronized (mBackupLock) {
            dirs.add(ConditionChecker.getExternalStoragePath() + "/Pictures/Screenshots");
            mController.saveBackupDirs(dirs);
            refreshSelection();
        }
    }

    /**
     * 设置备份目录
     *
     * @param dirs 备份目录数组
     */
    public void setBackupDirs(ArrayList<String> dirs) {
        // A null or empty list is ignored, so this method cannot clear the stored folders.
        if (null == dirs || dirs.size() == 0)
            return;
        Logger.info("AlbumBackupManager", "backupdirs.size=" + dirs.size());

        for (String dir : dirs) {
            Logger.info("AlbumBackupManager", "dir:====" + dir);
        }
        synchronized (mBackupLock) {
            // Saving, rebuilding the selections and starting a backup happen under one lock, so
            // the new folders take effect in the same call.
            mController.saveBackupDirs(dirs);
            refreshSelection();
            mController.prepareBackup();
        }
    }

    /**
     * 获取默认备份目录
     *
     * @return 默认备份目录
     */
    public String getDefaultBackupDir() {
        return mController.getDefaultBackupDir();
    }

    /**
     * 根据备份目录更新查询条件和参数
     */
    private void refreshSelection() {
        // For folders "/sd/DCIM" and "/sd2/DCIM", the photo selection becomes "<DATA> like ? or
        // <DATA> like ? " with arguments "%/sd/DCIM%" and "%/sd2/DCIM%". With no folders, the
        // previous selection and arguments stay in place.
        final ArrayList<String> dirs = mController.getBackupDirs();
        int len = dirs.size();
        if (len > 0) {
            StringBuilder photoBuff = new StringBuilder();
            StringBuilder videoBuff = new StringBuilder();

            mSelectionArgs = new String[len];
            for (int i = 0; i < len; i++) {
                photoBuff.append(PhotoData.DATA + " like ? ");
                videoBuff.append(VideoData.DATA + " like ? ");
                // The % on both sides lets a folder match anywhere in a path, including files in
                // its subfolders.
                mSelectionArgs[i] = "%" + dirs.get(i) + "%";
                if (i != len - 1) {
                    photoBuff.append("or ");
                    videoBuff.append("or ");
                }
                Logger.info("AlbumBackupManager", "mSelectionArgs[" + i + "]=" + mSelectionArgs[i]);
            }
            mPhotoSelection = photoBuff.toString();
            mVideoSelection = videoBuff.toString();
            Logger.info("AlbumBackupManager", "mPhotoSelection=" + mPhotoSelection + " mVideoSelection=" + mVideoSelection
                    + " mSelectionArgs=" + mSelectionArgs + " size=" + mSelectionArgs.length);
        } else {
            Logger.warn("AlbumBackupManager", "no backupdir");
        }
    }

    /**
     * 获取照片查询条件
     *
     * @return 照片查询条件
     */
    public String getPhotoSelection() {
        // Use together with getSelectionArgs: the number of ? marks equals the argument count set
        // by the same refresh.
        return mPhotoSelection;
    }

    /**
     * 获取视频查询条件
     *
     * @return 视频查询条件
     */
    public String getVideoSelection() {
        return mVideoSelection;
    }

    /**
     * 获取查询条件参数
     *
     * @return String[]
     */
    public String[] getSelectionArgs() {
        return mSelectionArgs;
    }

    /**
     * 视频备份是否执行中
     *
     * @return true视频备份执行中
     */
    public boolean isVideoBackupRunning() {
        return mController.isVideoBackupRunning();
    }

    /**
     * 照片备份是否执行中
     *
     * @return true为照片备份执行中
     */
    public boolean isPhotoBackupRunning() {
        return mController.isPhotoBackupRunning();
    }

    /**
     * 获取备份结果码
     *
     * @return 结果码
     */
    public int getBackupResultCode() {
        return mController.getResultCode();
    }

    /**
     * 获取当前状态
     *
     * @return 当前状态
     */
    public int getCurrentStatus() {
        // Photo takes precedence: 4 while the photo flag is set, otherwise 2 while the video flag
        // is set, otherwise 5.
        return isPhotoBackupRunning() ? 4 : isVideoBackupRunning() ? 2
                : 5;
    }

    /**
     * 相册备份初始化数据配置常用的key接口
     */
    public interface AlbumBackupConfigKey {
        /**
         * Config keys the controller reads for the two switches and the "@#"-joined folder list.
         */
        String PHOTO_AUTO_BACKUP = "photo_auto_backup";
        String VIDEO_AUTO_BACKUP = "video_auto_backup";
        String BACKUP_DIRS_KEY = "backup_dirs_key";
    }

    @Override
    public void onBackupStart() {
        // Relays to every registered listener while holding mListenerLock, and the list size is
        // read once before the loop.
        synchronized (mListenerLock) {
            if (!mBackupListeners.isEmpty()) {
                int len = mBackupListeners.size();
                for (int i = 0; i < len; i++) {
                    Logger.info("AlbumBackupManager", "onBackupStart callback");
                    IBackupListener listener = mBackupListeners.get(i);
                    if (listener != null) {
                        listener.onBackupStart();
                    }
                }
            }
        }

    }

    @Override
    public void onProcess(BackupResult result) {
        // Same relay as onBackupStart, passing the result unchanged.
        synchronized (mListenerLock) {
            if (!mBackupListeners.isEmpty()) {
                int len = mBackupListeners.size();
                for (int i = 0; i < len; i++) {
                    Logger.info("AlbumBackupManager", "on Process callback");
                    IBackupListener listener = mBackupListeners.get(i);
                    if (listener != null) {
                        listener.onProcess(result);
                    }
                }
            }
        }
    }

    @Override
    public void onEnd(BackupResult errorcode) {
        // Same relay as onBackupStart, passing the result unchanged.
        synchronized (mListenerLock) {
            if (!mBackupListeners.isEmpty()) {
                int len = mBackupListeners.size();
                for (int i = 0; i < len; i++) {
                    Logger.info("AlbumBackupManager", "callback onend errorcode=" + errorcode.getErrorCode());
                    IBackupListener listener = mBackupListeners.get(i);
                    if (listener != null) {
                        listener.onEnd(errorcode);
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(BackupResult errorcode) {
        // Same relay as onBackupStart, passing the result unchanged.
        synchronized (mListenerLock) {
            if (!mBackupListeners.isEmpty()) {
                int len = mBackupListeners.size();
                for (int i = 0; i < len; i++) {
                    Logger.info("AlbumBackupManager", "callback onend errorcode=" + errorcode.getErrorCode());
                    IBackupListener listener = mBackupListeners.get(i);
                    if (listener != null) {
                        listener.onFailed(errorcode);
                    }
                }
            }
        }
    }

    /**
     * 相册备份类型
     */
    public interface AlbumType {
    }

    /**
     * 图片基础数据
     */
    public interface PhotoData {
        /**
         * Columns and URI for photo queries on external storage, and PROJECTION lists the id, path
         * and date-added columns.
         */
        public static final String _ID = MediaStore.Images.Media._ID; // id

        public static final String DATA = MediaStore.Images.Media.DATA; // 图片路径

        public static final String DATA_ADDED = MediaStore.Images.Media.DATE_ADDED; // 图片添加日期

        public static final String[] PROJECTION = {_ID, DATA, DATA_ADDED};

        public static final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * 视频基础数据
     */
    public interface VideoData {
        /**
         * Columns and URI for video queries on external storage, in the same layout as PhotoData.
         */
        public static final String _ID = MediaStore.Video.Media._ID; // id

        public static final String DATA = MediaStore.Video.Media.DATA; // 视频路径

        public static final String DATA_ADDED = MediaStore.Images.Media.DATE_ADDED; // 视频添加日期

        public static final String[] PROJECTION = {_ID, DATA, DATA_ADDED};

        public static final Uri CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
