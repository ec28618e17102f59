/*
 * Timer task that, on the timer's thread, invokes its owning ScheduledTimer's callback.
 */
package com.baidu.netdisk.util.timer;

import java.util.TimerTask;

class ScheduledTimerTask extends TimerTask {

    final ScheduledTimer owner;

    ScheduledTimerTask(ScheduledTimer timer) {
        owner = timer;
    }

    @Override
    public void run() {
        owner.callback.onTimeout();
    }
}
