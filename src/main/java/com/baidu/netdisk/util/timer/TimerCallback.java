/*
 * Abstract hook that ScheduledTimer runs once when its delay expires.
 */
package com.baidu.netdisk.util.timer;

public abstract class TimerCallback {

    public abstract void onTimeout();
}
