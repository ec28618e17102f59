/*
 * Handles broadcasts about offline tasks. When a newly finished offline task is reported and the
 * transfer list is not the top activity, it sets the offline_title_fav_icon flag and reloads the
 * config asynchronously. It then asks the title view to refresh its favorite-button tag.
 */
package com.baidu.netdisk.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * 离线下载任务状态通知广播处理类
 * 
 */
class OfflineTaskReceiver extends BroadcastReceiver {
    final HotResourceTitleView titleView;

    OfflineTaskReceiver(HotResourceTitleView hotResourceTitleView) {
        titleView = hotResourceTitleView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.baidu.netdisk.ACTION_NEW_FINISH_OFFLINE_TASK")) {
            // No mark is set while the transfer list is already on top.
            if (!(BaseActivity.getTopActivity() instanceof TransferListTabActivity)) {
                SafeConfigFacade.setBoolean("offline_title_fav_icon", true);
                SafeConfigFacade.reloadAsync();
                titleView.refreshFavBtnTag();
            }
        }
    }
}
