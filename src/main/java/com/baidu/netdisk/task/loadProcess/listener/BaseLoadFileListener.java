/*
 * Gives empty implementations of every callback, so listeners in this package override only the
 * ones they need.
 */
package com.baidu.netdisk.task.loadProcess.listener;

import com.baidu.netdisk.task.message.ActivityTask;

abstract class BaseLoadFileListener implements OnProcessLoadFileListener {

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFile(ActivityTask task) {

    }

    @Override
    public void onLoadIndexed(int position) {

    }
}
