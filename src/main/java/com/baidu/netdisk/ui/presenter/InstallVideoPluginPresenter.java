/*
 * Drives the screen shown while the video plugin is downloaded and installed, then opens the video
 * player. showPluginInstaller starts the plugin download. Between registerReceivers and
 * unregisterReceivers, InstallVideoPluginReceiver forwards progress, start, success and failure
 * broadcasts to the view, and it may overwrite title, dlink and path. On success the receiver
 * calls switchToVideoPage, which starts the player with those values and finishes the activity.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.ui.view.IInstallVideoPluginView;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;

/**
 * 安装视频插件时的presenter
 *
 */
public class InstallVideoPluginPresenter {

    /**
     * path, title and dlink are package-private and not final because InstallVideoPluginReceiver
     * replaces them from ACTION_FILE_PROPERTY broadcasts; the other fields are fixed at
     * construction.
     */
    String path;
    String title;
    String dlink;
    private final String fsId;
    private final String sekey;
    private final String uk;
    private final String shareId;
    private long fileSize;
    IInstallVideoPluginView view;
    /**
     * A single receiver instance is kept, so unregisterReceivers removes the same object that was
     * registered.
     */
    private BroadcastReceiver actionReceiver = new InstallVideoPluginReceiver(this);

    public InstallVideoPluginPresenter(IInstallVideoPluginView view, String uk, String shareId, String fsId, String sekey, String
            title, String dlink, String path, long fileSize) {
        this.view = view;
        this.uk = uk;
        this.shareId = shareId;
        this.fsId = fsId;
        this.sekey = sekey;
        this.title = title;
        this.dlink = dlink;
        this.path = path;
        this.fileSize = fileSize;
    }

    public void switchToVideoPage() {
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<String> dlinks = new ArrayList<String>();
        // Null or empty values become "", so each list holds exactly one element and the player
        // gets no null entry.
        paths.add(TextUtils.isEmpty(path) ? "" : path);
        dlinks.add(TextUtils.isEmpty(dlink) ? "" : dlink);

        Logger.debug("InstallVideoPlayerPresenter",
            "switchToVideoPage========mTitle===" + title + "========mDlink===" + dlink + "========mPath===" + path);

        VideoPlayerActivity.startVideoPlayerActivity(view.getActivity(), paths, dlinks, uk, shareId,
            title, "", fsId, sekey, fileSize, 7);
        // The hosting activity finishes right after starting the player, so going back skips the
        // install screen.
        view.getActivity().finish();
    }

    public void showPluginInstaller() {
        DownloadApkHelper.getInstance().downloadVideoPluginWithPair(view.getContext(), true, false,
            null, new Pair<Integer, Bundle>(0, new Bundle()));
    }

    /**
     * The plugin actions carry the package-name prefix, and the receiver compares against the same
     * prefix; the file's properties come by ACTION_FILE_PROPERTY. These are local broadcasts, so only senders in this process reach it.
     */
    public void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        String pkgName = view.getContext().getPackageName();
        filter.addAction(pkgName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS");
        filter.addAction(pkgName + ".ACTION_PLUGIN_VIDEO_START_INSTALL");
        filter.addAction(pkgName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        filter.addAction(pkgName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED");
        filter.addAction("ACTION_FILE_PROPERTY");
        LocalBroadcastManager.getInstance(view.getContext())
            .registerReceiver(actionReceiver, filter);
    }

    /**
     * LocalBroadcastManager has one instance per process, so this removes the receiver registered
     * earlier.
     */
    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(actionReceiver);
    }
}
