/*
 * Downloads the plugin archive, unzips it into a plugin folder and asks the helper to install it.
 * Progress and each outcome go out as local broadcasts named after the package. The helper's
 * downloading flag makes a second run return at once while one is under way. A failure closes the
 * dialog by broadcast and posts a toast through the helper's handler.
 */
package com.baidu.netdisk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.baidu.netdisk.ui.DownloadProgressDialogActivity;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the video player plugin, unpacks and installs it, then tells the progress dialog,
 * which plays the waiting video. With wifiOnly only Wi-Fi is used. The helper's "silent" flag is
 * what its callers pass as show-dialog: when set, the progress dialog is shown; size is the
 * video's size for that dialog.
 */
class PluginVideoDownloadTask implements Runnable {
    private final DownloadApkHelper helper;
    private final Context context;
    private final boolean wifiOnly;
    private final Uri uri;
    private final Pair<Integer, Bundle> eventPair;
    private final long size;
    private final boolean showDialog;

    PluginVideoDownloadTask(DownloadApkHelper helper, Context context, boolean wifiOnly, Uri uri,
            Pair<Integer, Bundle> eventPair, long size, boolean showDialog) {
        this.helper = helper;
        this.context = context;
        this.wifiOnly = wifiOnly;
        this.uri = uri;
        this.eventPair = eventPair;
        this.size = size;
        this.showDialog = showDialog;
    }

    /**
     * Local broadcast, so only receivers in this process get it; the action is the package name
     * plus the given suffix.
     */
    private void send(String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(context.getPackageName() + action));
    }

    @Override
    public void run() {
        // Returns with no dialog and no broadcast when a download is already running, or when
        // Wi-Fi is required and absent.
        if (helper.downloading || (wifiOnly && !NetWorkStatus.isWifi())) {
            return;
        }
        if (showDialog) {
            DownloadProgressDialogActivity.showDownloadingVideoPluginDialog(context, uri, eventPair,
                    Math.max(size, 0));
        }
        helper.downloading = true;
        // The archive file and the unpack folder are both built from the helper's download path.
        String zip = helper.downloadPath + helper.remoteFileName;
        String unzipDir = helper.downloadPath + File.separator + "plugin";
        boolean ok = helper.download(context, ServerUrls.getVideoPluginUrl() + helper.remoteFileName,
                new File(zip), context.getPackageName() + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS");
        if (ok) {
            // Sent between download and unzip, marking the start of the install step.
            send(".ACTION_PLUGIN_VIDEO_START_INSTALL");
            ok = unzip(zip, unzipDir);
        }
        if (ok) {
            helper.installPlugin(context, helper.downloadPath, unzipDir);
            send(".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        } else {
            send(".ACTION_PLUGIN_VIDEO_CLOSE");
            // The toast goes out through the helper's handler rather than being shown from this
            // thread.
            helper.handler.obtainMessage(1, R.string.video_plugin_download_failed, 0).sendToTarget();
        }
        // Cleared on both outcomes, so a later run can start again.
        helper.downloading = false;
    }

    /**
     * Returns false and logs on any IOException, leaving files already written in place.
     */
    static boolean unzip(String zip, String dir) {
        try {
            ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip));
            try {
                byte[] buffer = new byte[8192];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                    // Only the last name segment is kept, so an entry a/b/lib.so is written to
                    // dir/lib.so, and entries with the same name in different folders overwrite
                    // each other.
                    File file = new File(dir, new File(entry.getName()).getName());
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Creates dir itself for the first file; directory entries were skipped above.
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        for (int n; (n = in.read(buffer)) != -1;) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            Logger.warn("PluginVideoDownloadTask", "unzip failed", e);
            return false;
        }
    }
}
