/*
 * Turns video plugin download broadcasts into widget updates: success and failure both reset the
 * download button, and progress broadcasts pass their value to the view.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

class VideoWidgetReceiver extends BroadcastReceiver {

    VideoWidgetPresenter presenter;

    public VideoWidgetReceiver(VideoWidgetPresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = context.getPackageName();
        String action = intent.getAction();
        // Drops the broadcast when the presenter or its view is gone, so no view method is called
        // without a view.
        if(presenter==null || presenter.widgetView ==null) {
            return;
        }
        // Actions are matched against the receiving Context's package name, the same prefix the
        // presenter used when it registered.
        if ((packageName
                + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS").equals(action)) {
            presenter.widgetView.reSetDownLoadButton();
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS")
                .equals(action)) {
            // A missing progress extra is read as 0.
            int progress = intent.getIntExtra("EXTRA_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS", 0);
            Logger.info("VideoWidgetPresenter", "progress::" + progress);
            presenter.widgetView.reSetDownLoadProgress(progress);
        } else if ((packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED").equals(action)) {
            intent.getIntExtra("EXTRA_PLUGIN_VIDEO_ERROR", 0);
            presenter.widgetView.reSetDownLoadButton();
        }
    }

}
