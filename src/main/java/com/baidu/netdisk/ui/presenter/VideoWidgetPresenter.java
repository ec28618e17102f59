/*
 * Connects a video widget view to the video plugin download. The presenter starts the download
 * through DownloadApkHelper and listens through a VideoWidgetReceiver for local broadcasts whose
 * actions are the app package name plus a progress, failure or success suffix. The receiver calls
 * back into the widget view held here. unregisterReceivers should be called when the view goes
 * away; otherwise LocalBroadcastManager keeps holding the receiver, and through it this presenter
 * and its view.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.ui.view.IVideoWidgetView;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;

public class VideoWidgetPresenter {

    IVideoWidgetView widgetView;

    private Context context;

    private VideoWidgetReceiver receiver;

    public VideoWidgetPresenter(Context context, IVideoWidgetView videoWidgetView) {

        this.context = context;

        this.widgetView = videoWidgetView;

        receiver=new VideoWidgetReceiver(this);
        // 注册插件下载成功广播，重设下载按钮显示状态
        IntentFilter intentFilter = new IntentFilter(this.context.getPackageName()
                + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver,
                intentFilter);

        registerReceivers();

    }

    /**
     * Passes false, false and null to DownloadApkHelper; progress reaches the view only through
     * the broadcasts registered in this class.
     */
    public void downloadPlugin() {
        //检测播放器下载情况
        DownloadApkHelper.getInstance().downloadVideoPlugin(context, false, false, null);
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        String packageName = context.getPackageName();
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_UPDATE_DOWNLOAD_PROGRESS");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_FAILED");
        intentFilter.addAction(packageName + ".ACTION_PLUGIN_VIDEO_DOWNLOAD_SUCCESS");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        Logger.info("VideoWidgetPresenter", "registerReceiver");
    }

    public void unregisterReceivers() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
