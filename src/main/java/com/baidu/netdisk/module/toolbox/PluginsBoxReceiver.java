/*
 * Broadcast receiver that clears the video plugin's new marker on its fragment when the
 * download-success broadcast arrives.
 */
package com.baidu.netdisk.module.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PluginsBoxReceiver extends BroadcastReceiver {
    private PluginsBoxFragment fragment;

    public PluginsBoxReceiver(PluginsBoxFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 接收视频插件下载成功通知，取消视频显示的【新】标志
        if (fragment != null && fragment.getActivity() != null) {
            // Skipped once the fragment has no activity, since it then has no screen to update.
            fragment.setVideoIsNotNew();
        }
    }
}
