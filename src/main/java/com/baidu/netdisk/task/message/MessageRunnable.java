/*
 * Runs on the activity's UI thread after MessageTask.perform posts it, and shows the owner's
 * message as a toast unless the owner is silent. It reads the owner's message and silent fields
 * directly.
 */
package com.baidu.netdisk.task.message;

import android.app.Activity;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.util.ToastUtils;

class MessageRunnable implements Runnable {
    private final MessageTask owner;
    
    private final Activity activity;

    MessageRunnable(MessageTask from, Activity activity) {
        owner = from;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!owner.silent) {
            ToastUtils.showToast(activity, owner.message);
        }

        if (owner.silent
                || BaseActivity.getTopActivity() == null
                || BaseActivity.getTopActivity().isDestroying()) {
            return;
        }
    }
}
