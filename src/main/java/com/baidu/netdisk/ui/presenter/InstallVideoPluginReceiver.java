/*
 * Routes the local broadcasts that InstallVideoPluginPresenter registers for. Plugin actions are
 * checked in turn and forwarded to the presenter's view, and ACTION_FILE_PROPERTY updates the
 * presenter's title, dlink and path.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

class InstallVideoPluginReceiver extends BroadcastReceiver {

    final InstallVideoPluginPresenter presenter;

    InstallVideoPluginReceiver(InstallVideoPluginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.debug("InstallVideoPlayerPresenter", "action:" + action);
        String pkgName = context.getPackageName();
        if ((pkgName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS").equals(action)) {
            // A missing extra gives 0, both for the progress here and for the error code below.
            int progress = intent.getIntExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", 0);
            presenter.view.onUpdateDownloadProgress(progress);
        } else if ((pkgName + ".ACTION_PLUGIN_VIDEO_START_INSTALL").equals(action)) {
            presenter.view.onStartInstall();
        } else if ((pkgName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS")
                .equals(action)) {
            // The view is told first, then the player opens with the current title, dlink and
            // path, so an earlier ACTION_FILE_PROPERTY broadcast changes what is played.
            presenter.view.onInstallSuccess();
            presenter.switchToVideoPage();
        } else if ((pkgName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED")
                .equals(action)) {
            int errorCode = intent.getIntExtra("EXTRA_PLUGIN_VIDEO_ERROR", 0);
            presenter.view.onInstallFailed(errorCode);
        } else if ("ACTION_FILE_PROPERTY".equals(action)) {
            // Any extra missing from the intent sets its field to null; switchToVideoPage later
            // turns a null path or dlink into "".
            presenter.title = intent.getStringExtra("KEY_FILE_PROPERTY_TITLE");
            presenter.dlink = intent.getStringExtra("KEY_FILE_PROPERTY_DLINK");
            presenter.path = intent.getStringExtra("KEY_FILE_PROPERTY_PATH");
        }
    }
}
