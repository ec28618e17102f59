package com.baidu.netdisk.task.message;

import android.app.Activity;

/**
 * Work bound to one activity, which the caller passes in at perform time.
 */
public abstract class ActivityTask {
    /**
     * All concrete method should call on UI thread.
     */
    public abstract void perform(Activity activity);
}
