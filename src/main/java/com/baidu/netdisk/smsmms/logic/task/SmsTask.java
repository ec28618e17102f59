/*
 * Base for SMS tasks, which run as a state machine. Each task lazily makes one instance per state,
 * and the state objects call back into the task's execute, finish and setCurrentState. Subclasses
 * must call initialize before start, or currentState stays null. status stays -1 until a subclass
 * sets it.
 */
package com.baidu.netdisk.smsmms.logic.task;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;

/**
 * 
 * 短信任务接口
 */
public abstract class SmsTask {
    protected SmsTaskState currentState;
    private SmsTaskState pausedState;
    private SmsTaskState stoppedState;
    private SmsTaskState startedState;
    private SmsTaskState finishedState;
    protected int status = -1;

    protected void initialize() {
        currentState = getStartedState();
    }

    public int getStatus() {
        return status;
    }

    public abstract void start();

    public abstract void proceed();

    public abstract void execute();

    public abstract void finish();

    public void setCurrentState(SmsTaskState smsTaskState) {
        if (smsTaskState == null || smsTaskState != currentState) {
            currentState = smsTaskState;
        }
    }

    /**
     * The manager compares the result with getStoppedState or getPausedState by identity, which
     * works because each getter keeps returning the same cached instance.
     */
    public SmsTaskState getCurrentState() {
        return currentState;
    }

    public SmsTaskState getPausedState() {
        if (pausedState == null) {
            pausedState = new PausedState(this);
        }
        return pausedState;
    }

    public SmsTaskState getStoppedState() {
        if (stoppedState == null) {
            stoppedState = new StoppedState(this);
        }
        return stoppedState;
    }

    public SmsTaskState getStartedState() {
        if (startedState == null) {
            startedState = new StartedState(this);
        }
        return startedState;
    }

    public SmsTaskState getFinishedState() {
        if (finishedState == null) {
            finishedState = new FinishedState(this);
        }
        return finishedState;
    }

    /**
     * Captures the account now so the worker can tell whether it has changed. The method returns
     * early when there is no context, no account, or sms is zero or less; for example, a restore
     * with no successes logs nothing.
     */
    protected void startBackupThread(final Context context, final int type, int sms, int mms) {
        final String accountName = AccountUtils.getInstance().getBduss();
        if (context == null || sms <= 0 || TextUtils.isEmpty(accountName)) {
            return;
        }
        final SmsBackupRunnable backupRunnable = new SmsBackupRunnable(this, context, accountName, type, sms, mms);
        new Thread(backupRunnable).start();
    }
}
