/*
 * A refresh-button click that sends a request for the opposite of isViewMode with argument 0, then
 * checks the network.
 */
package com.baidu.netdisk.ui;

import android.view.View;

import com.baidu.netdisk.util.network.NetWorkConnectionChecker;

class RefreshClickListener implements View.OnClickListener {

    final MyNetdiskActivity activity;

    RefreshClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.sendRequestProxy(!activity.isViewMode, 0);
        // The check runs after the request is sent, and its result is ignored. Offline, it only
        // shows the prompt.
        new NetWorkConnectionChecker(activity.getApplicationContext()).checkNetworkAndPrompt();
    }
}
