/*
 * Starts SMS and MMS backup or restore on worker threads, gated by the IMutexLock module, and
 * cancels them on request. Each start builds its worker, then checks the listener and the lock.
 * Only after both pass does it store the worker in its field and start it, so the cancel methods
 * act on the last worker that actually started. Start and cancel share the object's monitor, while
 * the cloud queries run unsynchronized on freshly built handlers.
 */
package com.baidu.pim.impl;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pim.ErrorCode;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.PimMsgCountBean;
import com.baidu.pim.smsmms.IMessageProcessor;
import com.baidu.pim.smsmms.business.DeviceHandler;
import com.baidu.pim.smsmms.business.MessageBackupWorker;
import com.baidu.pim.smsmms.business.MessageRestoreWorker;
import com.baidu.pim.smsmms.business.MsgCountHandler;
import com.baidu.pim.smsmms.lock.IMutexLock;

/**
 * 短信彩信处理实现：备份、恢复各由一个工作线程执行，同一时刻只允许一个任务持有锁
 */
public class MessageProcessorImpl implements IMessageProcessor {
    private static final String TAG = "MessageProcessorImpl";

    private MessageBackupWorker mBackupWorker;

    private MessageRestoreWorker mRestoreWorker;

    @Override
    public synchronized void startBackup(IPimTaskListener listener, PimConfig config) {
        MessageBackupWorker worker = new MessageBackupWorker(listener, config);
        // When takeLock refuses, the worker just built is dropped and the field keeps the previous
        // worker.
        if (takeLock(listener)) {
            mBackupWorker = worker;
            worker.start();
        }
    }

    @Override
    public synchronized void startRestore(IPimTaskListener listener, PimConfig config) {
        MessageRestoreWorker worker = new MessageRestoreWorker(listener, config);
        if (takeLock(listener)) {
            mRestoreWorker = worker;
            worker.start();
        }
    }

    /**
     * The worker releases the lock when its run ends. Its constructor registers IMutexLock.
     */
    private boolean takeLock(IPimTaskListener listener) {
        // A null listener is only logged, since there is no listener to tell about the refusal.
        if (listener == null) {
            BaiduLogUtil.e(TAG, "listener null");
            return false;
        }
        // Any non-zero getLock result is taken to mean another task holds the lock, and the
        // listener receives ERROR_LISTENER_ALREADY_RUNNING instead of a start.
        if (ModuleManager.getInstance().newModule(IMutexLock.class).getLock() != 0) {
            listener.onError(ErrorCode.ERROR_LISTENER_ALREADY_RUNNING, "pim is running");
            return false;
        }
        return true;
    }

    @Override
    public synchronized void cancelBackup() {
        // A worker that is not running, or that was never started, is left alone.
        if (mBackupWorker != null && mBackupWorker.isRunning()) {
            mBackupWorker.cancel();
        }
    }

    @Override
    public synchronized void cancelRestore() {
        if (mRestoreWorker != null && mRestoreWorker.isRunning()) {
            mRestoreWorker.cancel();
        }
    }

    @Override
    public PimDeviceListBean getCloudDeviceList() {
        return new DeviceHandler().getCloudDeviceList();
    }

    @Override
    public PimMsgCountBean getCloudMsgCount() {
        return new MsgCountHandler().getCloudMsgCount();
    }
}
