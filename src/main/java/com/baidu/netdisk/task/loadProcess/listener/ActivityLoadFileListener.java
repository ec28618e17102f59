/*
 * Runs each ActivityTask handed to onLoadFile against the Activity given at construction; the
 * other callbacks keep the base no-op behaviour.
 */
package com.baidu.netdisk.task.loadProcess.listener;

import android.app.Activity;

import com.baidu.netdisk.task.message.ActivityTask;

public class ActivityLoadFileListener extends BaseLoadFileListener {

    private Activity activity;

    public ActivityLoadFileListener(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void onLoadFile(ActivityTask task) {
        task.perform(activity);
    }
}
