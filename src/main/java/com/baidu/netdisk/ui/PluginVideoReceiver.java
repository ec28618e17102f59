/*
 * Listens for video-plugin broadcasts and drives DownloadProgressDialogActivity through the plugin
 * download. Each action is the package name plus a fixed suffix. Progress updates set the
 * percentage text, the install start swaps the title and hides the percentage, and a close request
 * finishes the dialog. A download-success broadcast resumes playback of the pending video. The
 * receiver reads the activity's mUri, mFrom, mBundle and mSize fields directly, so the success
 * path depends on them already holding the video being opened.
 */
package com.baidu.netdisk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

class PluginVideoReceiver extends BroadcastReceiver {
    final DownloadProgressDialogActivity downloadActivity;

    PluginVideoReceiver(DownloadProgressDialogActivity downloadProgressDialogActivity) {
        downloadActivity = downloadProgressDialogActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("DownloadProgressDialogActivity", "action:" + action);
        final String packageName = downloadActivity.getPackageName();
        // Action strings are rebuilt from getPackageName() on each broadcast, so the same suffix
        // under another package never matches. A progress intent without the extra shows as 0%.
        if ((packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS").equals(action)) {
            // 收到更新播放器的下载进度通知
            int progress = intent.getIntExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", 0);
            downloadActivity.mContentTextView.setText(progress + "%");
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_START_INSTALL").equals(action)) {
            downloadActivity.mTitleTextView.setText(R.string.video_plugin_installing_tip);
            downloadActivity.mContentTextView.setVisibility(View.GONE);
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS").equals(action)) {
            // 播放器下载成功，开始播放
            if (downloadActivity.mUri == null) {
                downloadActivity.finish();
                return;
            }
            // For source values 5, 6 and 7, the play parameters come from mBundle, not from mUri,
            // and each bundle key feeds one playVideoAtPosition argument. A missing SIZE key reads
            // as 0.
            if (downloadActivity.mFrom == 5
                    || downloadActivity.mFrom == 6
                    || downloadActivity.mFrom == 7) {
                String path = downloadActivity.mBundle.getString("com.baidu.netdisk.plugin.videoplayer.PATH");
                String dlink = downloadActivity.mBundle.getString("com.baidu.netdisk.plugin.videoplayer.DLINK");
                String uk = downloadActivity.mBundle.getString("com.baidu.netdisk.plugin.videoplayer.UK");
                String shareId = downloadActivity.mBundle.getString("com.baidu.netdisk.plugin.videoplayer.SHAREID");
                String fileName = downloadActivity.mBundle.getString("com.baidu.netdisk.plugin.videoplayer.FILE_NAME");
                String albumId = downloadActivity.mBundle.getString("com.baidu.netdisk.plugin.videoplayer.ALBUMID");
                String fsId = downloadActivity.mBundle.getString("com.baidu.netdisk.plugin.videoplayer.FSID");
                long fileSize = downloadActivity.mBundle.getLong("com.baidu.netdisk.plugin.videoplayer.SIZE");
                OpenFileHelper.getInstance().playVideoAtPosition(context, path, dlink, uk, shareId, fileName, albumId, fsId, fileSize, downloadActivity.mFrom);
                downloadActivity.finish();
            } else {
                String scheme = downloadActivity.mUri.getScheme();
                // Only source 8 with a non-empty scheme that is not content plays the URI directly
                // as a list. For example, mFrom 8 with an http URI goes to playVideoList, while
                // mFrom 8 with a content URI, or any other source, goes through the loader.
                if (TextUtils.isEmpty(scheme) || "content".equalsIgnoreCase(scheme) || 8 != downloadActivity.mFrom) {
                    // Starts loader 0 with the activity as its callbacks. Unlike the two
                    // direct-play branches, this branch does not finish the activity.
                    downloadActivity.getSupportLoaderManager().initLoader(0, null, downloadActivity);
                } else {
                    OpenFileHelper.getInstance().playVideoList(downloadActivity,
                                    downloadActivity.mUri.toString(),
                                    downloadActivity.mFrom, downloadActivity.mSize);
                    downloadActivity.finish();
                }
            }
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_CLOSE").equals(action)) {
            downloadActivity.finish();
        }
    }
}
