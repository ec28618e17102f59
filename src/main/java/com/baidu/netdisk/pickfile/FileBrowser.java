/*
 * Moves through local directories for a file picker. browseTo cancels the load in progress and
 * starts a new FileListLoadTask, handing it mBrowserHandler, which is built around this browser.
 * The package-private callbacks turn each task outcome into a message for the UI handler given at
 * construction. mCurrentPath and mFilterType keep the last browse, so browseBack can go up with
 * the same filter, and a task that finishes or fails clears mLoadTask.
 */
package com.baidu.netdisk.pickfile;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.storage.DeviceStorageManager;

import java.io.File;
import java.util.List;

/**
 * 本地文件浏览器, 负责在目录间跳转, 并把列表结果交给界面的Handler
 * (0: 列表, 1: 浏览出错, 3: 无存储卡)
 */
public class FileBrowser {
    private static final String TAG = "FileBrowser";

    /**
     * 文件过滤类型, 其序号作为Intent参数传递, 1-7 also being the server's category numbers
     */
    public enum FilterType {
        EAllFiles, EVideo, EAudio, EImage, EDocument, EApp, EOther, EBT, EDirectory
    }

    private static final String ROOT = "/";

    private final Handler mResultHandler;
    private final DeviceStorageManager mDeviceStorageManager;
    private final BrowserHandler mBrowserHandler = new BrowserHandler(this);
    private FileListLoadTask mLoadTask;
    /**
     * Starts at "/", which browseBack treats as the top level.
     */
    private String mCurrentPath = ROOT;
    private FilterType mFilterType = FilterType.EAllFiles;

    public FileBrowser(Handler resultHandler, DeviceStorageManager deviceStorageManager) {
        mResultHandler = resultHandler;
        mDeviceStorageManager = deviceStorageManager;
    }

    public void browseTo(String path, FilterType type) {
        if (null != mLoadTask) {
            // Only the newest task is kept in mLoadTask, and the previous one is cancelled before
            // it is replaced.
            mLoadTask.cancelLoad(true);
        }
        // A null or empty path still starts a task but leaves mCurrentPath unchanged.
        if (null != path && path.length() > 0) {
            mCurrentPath = path;
        }
        mFilterType = type;
        mLoadTask = new FileListLoadTask(mBrowserHandler, mDeviceStorageManager);
        mLoadTask.browse(path, type);
    }

    /**
     * 外部存储已确认可写后浏览
     */
    public void sdBrowseTo(String path, FilterType type) {
        Logger.d(TAG, "sdBrowseTo " + path);
        browseTo(path, type);
    }

    /**
     * 返回到上层目录; 存储根目录的上层是 "/"
     * @return false 已经是最上层目录
     */
    public boolean browseBack() {
        if (ROOT.equals(mCurrentPath)) {
            return false;
        }
        String parent = new File(mCurrentPath).getParent();
        // Storage roots go up to "/" instead of to their real parent. For example, if the external
        // storage path is /mnt/sdcard, going back from it lands on "/", while going back from
        // /mnt/sdcard/DCIM lands on /mnt/sdcard.
        if (null == parent || mCurrentPath.equals(mDeviceStorageManager.getInternalStoragePath())
                || mCurrentPath.equals(mDeviceStorageManager.getExternalStoragePath())) {
            parent = ROOT;
        }
        browseTo(parent, mFilterType);
        return true;
    }

    public String getCurrentPath() {
        return mCurrentPath;
    }

    public String getCurrentDirectory() {
        return mCurrentPath;
    }

    /** 列表加载完成 (任务消息 0) */
    void onBrowseFinish(List<FileItem> items) {
        mLoadTask = null;
        send(0, items);
    }

    /** 任务已取消 (任务消息 1): 新的浏览已经开始, 不再通知界面 */
    void onFlingStart() {
        Logger.d(TAG, "load cancelled: " + mCurrentPath);
    }

    /** 目标不是有效目录 (任务消息 2) */
    void onFlingStop() {
        mLoadTask = null;
        send(1, null);
    }

    /** 路径为空 (任务消息 3) */
    void updateFooter() {
        mLoadTask = null;
        send(3, null);
    }

    void processMessageObject(Object obj) {
        if (obj instanceof Message) {
            // Message.obtain(Message) builds a copy, so the incoming message stays with its
            // sender.
            mResultHandler.sendMessage(Message.obtain((Message) obj));
        }
    }

    private void send(int what, Object obj) {
        // Results are dropped when no UI handler was given.
        if (null != mResultHandler) {
            mResultHandler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
