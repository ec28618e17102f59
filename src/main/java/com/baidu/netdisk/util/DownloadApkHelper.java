/*
 * Downloads, caches and installs two kinds of packages on external storage: the app's own update
 * apk and a zipped video player plugin whose native libraries are copied into internal storage.
 * Each helper is built for one target file name, and that name is appended to the cache directory
 * to form every download and delete path. Update dialogs pass this helper to confirm and dismiss
 * listener objects, and the start methods pass it to task objects run on new threads. The
 * in-memory flag for a plugin left by an older install mirrors a stored config key, and
 * cleanOldPlugin, installPlugin and the constructor keep the two in step.
 */
package com.baidu.netdisk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.io.model.filesystem.Version;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Serves two setups: createDefaultHelper returns a fresh helper for the update apk, and
 * getInstance returns one shared helper for the video plugin zip.
 */
public final class DownloadApkHelper {

    /**
     * Lazily created shared helper for the plugin; only getInstance assigns it.
     */
    private static DownloadApkHelper instance = null;
    /**
     * Begins with a separator so that downloadPath + apkFileName forms a full path. It is also
     * compared with remoteFileName to tell the apk helper from the plugin helper.
     */
    final static String apkFileName = File.separator + "baiduyuncache.apk";

    /**
     * Absolute path of the .apk cache directory; stays null when that directory could not be made.
     */
    String downloadPath;

    PluginDownloadHandler handler = new PluginDownloadHandler(this);

    /**
     * Set only around the transfer in downloadAndInstall and read by isDownloading.
     */
    boolean downloading;

    /**
     * Must begin with a separator, since it is appended straight onto downloadPath.
     */
    String remoteFileName;

    int notificationTitleRes;

    /**
     * False when the cache directory was unavailable at construction. deleteCache and
     * downloadAndInstall then skip file work.
     */
    private boolean downloadPathReady = false;

    /**
     * True when a plugin from an older install was found, which lets isPluginInstalled report true
     * without the new library file.
     */
    boolean oldVersionPluginInstalled;

    /**
     * Resolves the cache directory once, so a card mounted later is not picked up by this helper.
     * The old-install flag is reloaded from config here.
     */
    private DownloadApkHelper(String remoteFileName, int notificationTitleRes) {
        File cacheDir = getApkCacheDir();
        if (cacheDir != null) {
            downloadPath = cacheDir.getAbsolutePath();
            Logger.debug("DownloadApkHelper", "downloadpath=" + downloadPath);
            downloadPathReady = true;
        } else {
            downloadPathReady = false;
        }
        this.remoteFileName = remoteFileName;
        this.notificationTitleRes = notificationTitleRes;
        downloading = false;
        // 读取老版本netdisk是否已安装过播放插件的标记
        oldVersionPluginInstalled = (ConfigFacade.getBoolean("KEY_IS_OLD_VERSION_NETDISK_INSTALLED_VIDEO_PLUGIN"));
    }

    /**
     * 获取外部存储上的apk缓存目录
     *
     * @return 可用时返回该目录，创建失败时返回null
     */
    public static File getApkCacheDir() {
        // Builds <external storage>/Android/data/<package>/cache/.apk, creating missing levels as
        // needed.
        File dir = null;
        File Android = new File(Environment.getExternalStorageDirectory(), "Android");
        File data = new File(Android, "data");
        File netdiskCacheDir = new File(data, NetDiskApplication.getAppContext().getPackageName());
        File cacheDir = new File(netdiskCacheDir, "cache");
        dir = new File(cacheDir, ".apk");
        // Creation stops at the first level that fails. If cache cannot be made, or .apk cannot be
        // made inside it, the caller gets null.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            dir = null;
            Logger.warn("DownloadApkHelper", "Unable to create external cache directory");
        } else if (!dir.exists() && !dir.mkdirs()) {
            dir = null;
            Logger.warn("DownloadApkHelper", "unable to create dir=.apkcache directory");
        }

        return dir;
    }

    /**
     * 展现更新提示对话框
     */
    public void showUpdateDialog(Activity context, final Version version) {
        if (context == null) {
            Logger.error("DownloadApkHelper", "context is null");
            return;
        }

        // Only warns here; the dialog below is still built and shown.
        if (!downloadPathReady) {
            ToastUtils.showAppToast(R.string.update_version_failed_mount_sdcard);
        }

        Logger.debug("DownloadApkHelper", "force_update=" + version.forceUpdate);

        CommonDialogHelper dialogHelper = new CommonDialogHelper();
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.format(context.getString(R.string.check_version), version.version));
        buffer.append("\n\r");
        buffer.append(version.detail);
        int titleResId = R.string.new_version;
        // A helper with any file name other than the app apk is taken to be the plugin helper and
        // gets the plugin title.
        if (!remoteFileName.equals(apkFileName)) {
            titleResId = R.string.video_player_plugin_new_version;
        }

        // forceUpdate of 1 gives a one-button dialog with no "wait for next version" choice. Any
        // other value gives both buttons.
        Dialog dialog = version.forceUpdate == 1 ? dialogHelper.showSimpleTextDialog(context,
                context.getString(titleResId),
                buffer.toString(), context.getString(R.string.update_now))
            : dialogHelper.showTextDialog(context,
                context.getString(titleResId), buffer.toString(),
                context.getString(R.string.update_now),
                context.getString(R.string.waitfor_next_version));
        dialogHelper.setListener(new ApkDownloadConfirmListener(this, context, version));

        // The dismiss listener also receives the version, so dismissing the dialog is handled
        // apart from the button press.
        dialog.setOnDismissListener(new ApkDownloadDismissListener(this, version));
    }

    /**
     * 展现更新提示对话框
     */
    public void showClientUpdateDialog(Activity context, final ClientUpdateInfo info, String title) {
        if (context == null) {
            Logger.error("DownloadApkHelper", "context is null");
            return;
        }

        Logger.debug("DownloadApkHelper", "force_update=" + info.mIsForceUpdate);

        CommonDialogHelper dialogHelper = new CommonDialogHelper();
        StringBuffer buffer = new StringBuffer();
        buffer.append(String.format(context.getString(R.string.check_version), info.mVername));
        buffer.append("\n\r");
        buffer.append(info.mChangelog);

        // Same choice as in showUpdateDialog, with the field converted to an Integer before it is
        // compared with 1.
        Dialog dialog = Integer.valueOf(info.mIsForceUpdate) == 1 ? dialogHelper.showSimpleTextDialog(context,
                title,
                buffer.toString(), context.getString(R.string.update_now))
            : dialogHelper.showTextDialog(context,
                title, buffer.toString(),
                context.getString(R.string.update_now),
                context.getString(R.string.waitfor_next_version));
        dialogHelper.setListener(new ClientUpdateConfirmListener(this, context, info, title));

        dialog.setOnDismissListener(new ClientUpdateDismissListener(this, info));
    }

    /**
     * 开始下载新版本
     */
    public void startDownloadVersion(Context context, Version version) {
        NotificationUtil.showUpdateAvailable(context, notificationTitleRes, version);
        // The returned helper is discarded; the call only makes sure the shared plugin helper
        // exists.
        DownloadApkHelper.getInstance();
        // The download runs on its own thread, so this method returns right after posting the
        // notification.
        new Thread(new ApkInstallTask(this, version, context)).start();
    }

    /**
     * 开始下载新版本
     */
    public void startDownloadClientUpdate(Context context, ClientUpdateInfo info, String title) {
        NotificationUtil.showClientUpdateAvailable(context, notificationTitleRes, info);
        DownloadApkHelper.getInstance();
        new Thread(new UpgradeDownloadTask(this, info, context, title)).start();
    }

    /**
     * 开始下载视频播放插件
     */
    public void downloadVideoPluginWithPair(Context context, boolean wifiOnly, boolean silent, final Uri urlPluginInfo,
                                                final Pair<Integer, Bundle> eventPair) {
        // Passes -1 as the delay, leaving the task to handle the no-delay case.
        downloadVideoPluginWithDelay(context, wifiOnly, silent, urlPluginInfo, eventPair, -1);
    }

    public void downloadVideoPluginWithDelay(final Context context, final boolean wifiOnly, final boolean silent, final Uri urlPluginInfo,
                                             final Pair<Integer, Bundle> eventPair, final long delayedTime) {
        NetdiskStatisticsLog.logEvent("video_plugin_download");
        Thread downTask = new Thread(new PluginVideoDownloadTask(DownloadApkHelper.this,
            context, wifiOnly, urlPluginInfo, eventPair, delayedTime, silent));
        // Lowest priority keeps the plugin download from competing with foreground threads.
        downTask.setPriority(Thread.MIN_PRIORITY);
        downTask.start();
    }

    /**
     * 开始下载视频播放插件
     */
    public void downloadVideoPlugin(Context context, boolean wifiOnly, boolean silent, final Uri uriPluginInfo) {
        Bundle bundle = new Bundle();
        // Default event: code 0 with an empty bundle.
        Pair<Integer, Bundle> eventPair = new Pair<Integer, Bundle>(0, bundle);
        downloadVideoPluginWithPair(context, wifiOnly, silent, uriPluginInfo, eventPair);
    }

    /**
     * 下载器是否在工作
     */
    public boolean isDownloading() {
        return downloading;
    }

    /**
     * 递归删除目录及其中的文件
     */
    public void deleteDirectoryRecursively(String directory) {
        File dir = new File(directory);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                // Children go first because File.delete removes a directory only when it is empty.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deleteDirectoryRecursively(child.getPath());
                    } else {
                        child.delete();
                    }
                }
            }
            // Also reached for a plain file. installPlugin relies on this to remove the downloaded
            // zip by path.
            dir.delete();
        }
    }

    /**
     * 删除缓存
     */
    public void deleteCache(Context context, boolean forceDelete) {
        if (!downloadPathReady) {
            Logger.warn("DownloadApkHelper", "delte cache failed cause download path is not ok");
            return;
        }

        File theDir = new File(downloadPath);
        // With the apk helper this is <cacheDir>/baiduyuncache.apk, joined with no extra
        // separator.
        File file = new File(downloadPath + remoteFileName);
        if (theDir.exists() && file.exists()) {
            file.delete();

            // Update notifications are cleared only on a forced delete, and only when a cached
            // file was actually removed.
            if (forceDelete) {
                NotificationUtil.cancelUpdateNotifications(context);
            }
        }
    }

    /**
     * 是否已安装播放插件
     *
     * @return true: 播放插件已安装 false: 播放插件未安装
     */
    public boolean isPluginInstalled(Context context) {
        // A plugin from an older install counts as installed even if the new library file is
        // absent.
        if (oldVersionPluginInstalled) {
            return true;
        } else {
            // Checks the name that installPlugin writes, not the name inside the zip.
            File libFile = new File(context.getFilesDir(), "libcyberplayer-netdisk.so");
            if (libFile.exists()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 安装插件文件到目标文件夹。核心安装方法。
     *
     * @param context      以便获取目的文件夹
     * @param downloadPath 压缩包下载的zip包路径
     */
    void installPlugin(Context context, String downloadPath, String unzipEntirePath) {
        Logger.verbose("DownloadApkHelper", "installSO");

        // The player library is renamed on copy to libcyberplayer-netdisk.so; the core library
        // keeps its name.
        FileHelper.copyFileToInternal(context, unzipEntirePath + File.separator + "libcyberplayer.so",
            "libcyberplayer-netdisk.so");
        FileHelper.copyFileToInternal(context, unzipEntirePath + File.separator + "libcyberplayer-core.so",
            "libcyberplayer-core.so");
        // Removes both the downloaded zip and the extracted folder once the copies are done.
        deleteDirectoryRecursively(downloadPath + remoteFileName);
        deleteDirectoryRecursively(unzipEntirePath);
        // 老版本安装过，安装新版本成功后，从标记中去掉老版本信息 KEY_IS_OLD_VERSION_NETDISK_INSTALLED_VIDEO_PLUGIN
        oldVersionPluginInstalled = false;
        ConfigFacade.remove("KEY_IS_OLD_VERSION_NETDISK_INSTALLED_VIDEO_PLUGIN");
        ConfigFacade.reset();
        OpenFileHelper.getInstance().resetPluginState();
    }

    /**
     * 清除旧的插件
     */
    public void cleanOldPlugin(Context context) {
        boolean shouldUpdateLocationFlag = false;
        File libFileOnInternalStorage = null;
        String currentLocation = context.getFilesDir().getAbsolutePath();
        // With no stored location the default is the app files dir. For the app context that
        // matches currentLocation, so the in-place branch is taken.
        String lastLocation = ConfigFacade.getStringOrDefault("KEY_VIDEO_PLUGIN_INSTALL_LOCATION",
            NetDiskApplication.getAppContext().getFilesDir().getAbsolutePath());
        // Same place: only the two library files are deleted and the folder is kept. Different
        // place: the whole old folder is removed.
        if (lastLocation.equals(currentLocation)) {
            // 新旧插件位置没变,直接删除插件文件
            libFileOnInternalStorage = new File(context.getFilesDir(), "libcyberplayer-netdisk.so");
            if (libFileOnInternalStorage.exists()) {
                shouldUpdateLocationFlag = true;
                libFileOnInternalStorage.delete();
            }
            libFileOnInternalStorage = new File(context.getFilesDir(), "libcyberplayer-core.so");
            if (libFileOnInternalStorage.exists()) {
                shouldUpdateLocationFlag = true;
                libFileOnInternalStorage.delete();
            }
        } else {
            // 新旧插件位置变化了,删除旧插件目录
            deleteDirectoryRecursively(lastLocation);
        }

        // The old-install flag is set if a location was ever stored or a library file was just
        // deleted. Removing the key afterwards means a later call sets it again only if files
        // reappear.
        if (ConfigFacade.hasKey("KEY_VIDEO_PLUGIN_INSTALL_LOCATION") || shouldUpdateLocationFlag) {
            // 标记已经安装过老版本
            oldVersionPluginInstalled = true;
            ConfigFacade.setBoolean("KEY_IS_OLD_VERSION_NETDISK_INSTALLED_VIDEO_PLUGIN", true);
            ConfigFacade.remove("KEY_VIDEO_PLUGIN_INSTALL_LOCATION");
            ConfigFacade.reset();
        }
    }

    /**
     * 是否已安装老版本插件
     */
    public boolean isOldVersionInstalled() {
        return oldVersionPluginInstalled;
    }

    /**
     * Downloads url into file; with a progress action, the percent goes out as a local broadcast.
     * Returns false on any failure.
     */
    boolean download(Context context, String url, File file, String progressAction) {
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length; progress is then never
            // broadcast.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Percent uses long arithmetic before the cast. For example, 8192 of 200000
                    // bytes gives 819200 / 200000 = 4. One broadcast goes out per chunk read.
                    if (progressAction != null && total > 0) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(progressAction)
                                .putExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", (int) (done * 100 / total)));
                    }
                }
            } finally {
                // Runs after a read or write failure too; the exception then reaches the catch and
                // the method returns false.
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            Logger.warn("DownloadApkHelper", "download failed " + url, e);
            return false;
        }
    }

    /** Downloads the apk and opens the installer, or tells of the failure. */
    void downloadAndInstall(Context context, String url) {
        downloading = true;
        File apk = new File(downloadPath + remoteFileName);
        // The && skips the network call entirely when the cache directory is unavailable, which
        // counts as a failure.
        boolean ok = downloadPathReady && download(context, url, apk, null);
        // Cleared before the notifications are cancelled and before the installer or the failure
        // message, so isDownloading is already false then.
        downloading = false;
        NotificationUtil.cancelUpdateNotifications(context);
        if (ok) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context given may not be an Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // Posts message code 1 with the failure string id in arg1 for the handler to act on.
            handler.obtainMessage(1, R.string.update_download_failed, 0).sendToTarget();
        }
    }

    public static DownloadApkHelper createDefaultHelper() {
        // Not cached: every call builds a new helper that re-reads the cache directory and the
        // config flag.
        return new DownloadApkHelper(apkFileName, R.string.download_apk);
    }

    public static DownloadApkHelper getInstance() {
        // Checks before and inside the lock, so the lock is taken only until the shared helper
        // exists.
        if (instance == null) {
            synchronized (DownloadApkHelper.class) {
                if (instance == null) {
                    instance = new DownloadApkHelper("/cyberplayer-core-armv7-neon-1_3.zip",
                        R.string.notification_download_video_player_plugin_apk);
                }
            }
        }

        return instance;
    }
}
