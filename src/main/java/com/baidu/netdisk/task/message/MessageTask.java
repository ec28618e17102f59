package com.baidu.netdisk.task.message;

import android.app.Activity;

/**
 * Shows a message on the UI thread of the given activity.
 */
public class MessageTask extends ActivityTask {
    String message;
    
    boolean silent = false;

    public MessageTask(String message) {
        // A task is not silent unless the caller asks for it.
        this(message, false);
    }
    
    public MessageTask(String message, boolean silent) {
        this.message = message;
        this.silent = silent;
    }
    
    @Override
    public void perform(Activity activity) {
        // runOnUiThread lets perform be called from any thread while the toast is still shown on
        // the UI thread.
        activity.runOnUiThread(new MessageRunnable(this, activity));
    }
}
