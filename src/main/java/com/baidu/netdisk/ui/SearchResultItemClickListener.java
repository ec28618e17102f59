/*
 * Opens a tapped search result according to its type. The row's Cursor gives the directory flag,
 * name, server path, size and category. Directories are browsed, images open through FileOpenTask,
 * and videos go through the video plugin checks. Archives under 500 MB are browsed in place, and
 * everything else opens as a downloaded file.
 */
package com.baidu.netdisk.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

/**
 * 文件搜索完成后的Item单击事件处理类
 *
 */

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    SearchResultItemClickListener(final SearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        // Columns are read by FileQueryColumns index: 3 isdir, 4 file_size, 9 server_path, 11
        // file_name, 17 file_category.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(pos);
        boolean isdir = FileHelper.isDirectory(cursor.getInt(3));
        String fileName = FileHelper.getFileName(cursor.getString(11));
        String path = cursor.getString(9);
        String pathname = FileHelper.buildFilePath(path, fileName);

        // Branch order decides the result. A directory whose name ends in .jpg still opens as a
        // directory, and a file with category 1 counts as video whatever its extension.
        if (isdir) {
            OpenFileHelper.getInstance().openZipDir(activity, pathname, false);
        } else if (NetDiskUtils.isImageFile(fileName)) { // 图片文件
            // The preview loader is built in FileOpenTask on a background thread, and the tapped
            // position is passed to it.
            new FileOpenTask(this, pos).execute(new Void[0]);
        } else if ((cursor.getInt(17) == 1) || NetDiskUtils.isVideoFile(fileName)) {
            // 视频插件检测下载
            if (DownloadApkHelper.getInstance().isDownloading()) {
                // While a plugin download is running, the tap only shows a toast: an upgrade tip
                // if a plugin is already ready, otherwise a downloading tip.
                if (OpenFileHelper.getInstance().isPluginReady(activity.getApplicationContext())) {
                    ToastUtils.showAppToast(R.string.video_plugin_is_upgrading_tip);
                } else {
                    ToastUtils.showAppToast(R.string.video_plugin_is_downloading_tip);
                }
            } else {
                // 统计点击播放次数
                NetdiskStatisticsLog.logOpenFile(pathname);

                // The open is logged before the plugin checks, so it is counted even when a plugin
                // download or install screen follows.
                if (OpenFileHelper.getInstance().isPluginReady(activity.getApplicationContext())) {
                    // An old plugin version is not used. With a network connection, a plugin
                    // download starts with this path's files URI; without one, the
                    // video_plugin_is_invalid toast appears. Either way the method returns without
                    // opening the file.
                    if (DownloadApkHelper.getInstance().isOldVersionInstalled()) {
                        NetWorkConnectionChecker netWorkConnectionChecker = new NetWorkConnectionChecker(activity);
                        if (netWorkConnectionChecker.isNetworkAvailable()) {
                            DownloadApkHelper.getInstance().downloadVideoPlugin(activity.getApplicationContext(),
                                    false, true, FileUriBuilder.getServerPathFilesUri(path, AccountUtils.getInstance().getBduss()));
                        } else {
                            ToastUtils.showLongToast(activity, R.string.video_plugin_is_invalid);
                        }
                        return;
                    }
                    OpenFileHelper.getInstance().openTransferFile(cursor, activity);
                } else if (!SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN")) {
                    // Setting HAS_SHOWN before the launch makes the install screen appear once;
                    // later taps without a plugin reach openDownloadedFile.
                    SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
                    SafeConfigFacade.reset();
                    InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(
                            activity.getApplicationContext(),
                            FileUriBuilder.getServerPathFilesUri(cursor.getString(9), AccountUtils.getInstance().getBduss()));
                } else {
                    OpenFileHelper.getInstance().openDownloadedFile(cursor, activity.getApplicationContext());
                }

            }
        } else {
            // The archive check uses fileName, like the other type checks.
            if (NetDiskUtils.isZipFile(fileName)) {
                long fileSize = cursor.getLong(4);
                // 500 * 1024 * 1024 is 524,288,000 bytes. A 100 MB archive is browsed through
                // openZipDir, and a 600 MB archive opens as a downloaded file.
                if (fileSize < 500 * 1024 * 1024) {
                    OpenFileHelper.getInstance().openZipDir(activity, pathname, true);
                } else {
                    OpenFileHelper.getInstance().openDownloadedFile(cursor, activity);
                }
            } else {
                OpenFileHelper.getInstance().openDownloadedFile(cursor, activity);
            }
        }
    }
}
