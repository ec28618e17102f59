/*
 * One-shot countdown that calls a TimerCallback's onTimeout on a background Timer thread.
 */
package com.baidu.netdisk.util.timer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现定时功能，先调用 ScheduledTimer() 初始化，然后调用start()启动
 */
public class ScheduledTimer {
    TimerCallback callback;
    private int delayMs;
    private Timer timer;
    private TimerTask task;

    public ScheduledTimer(int delayMs, final TimerCallback callback) {
        this.callback = callback;
        this.delayMs = delayMs;
    }

    /**
     * 使定时器开始倒计时
     */
    public void start() {
        // A daemon timer, so a pending countdown does not keep the JVM alive; it fires once and
        // does not repeat.
        timer = new Timer(true);
        task = new ScheduledTimerTask(this);
        timer.schedule(task, delayMs);
    }

    public void stop() {
        // Does nothing if start was never called; otherwise clears both so a later start builds
        // new ones.
        if (timer != null && task != null) {
            timer.cancel();
            task.cancel();
            timer = null;
            task = null;
        }
    }
}
