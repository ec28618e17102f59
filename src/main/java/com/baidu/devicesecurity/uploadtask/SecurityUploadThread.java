/*
 * Background worker that drains an in-memory queue of DMUploadDataBase tasks, one at a time, on
 * its own thread. Producers call insertTask2Queue, which deduplicates and prepares the task and
 * then wakes the worker through mObjLock. run sleeps on that lock while there is no network or no
 * work, takes the head of the list, and calls doUpload and then handleResult. A task is removed
 * after success or after its second failure. mDataList is guarded by its own monitor.
 */
package com.baidu.devicesecurity.uploadtask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.devicesecurity.util.DSLogger;

import java.util.ArrayList;
import java.util.Date;

public class SecurityUploadThread implements Runnable {
    private static final String TAG = "SecurityUploadThread";

    protected Object mObjLock = new Object();
    protected Context mContext = null;
    protected Thread mThread = null;
    /**
     * This is set after a task is dropped for repeated failure, so the next check reports nothing
     * to do and the loop waits for a notify.
     */
    protected boolean mForceWait = false;
    private ArrayList<DMUploadDataBase> mDataList = new ArrayList<DMUploadDataBase>();
    /**
     * -1 means no retry is pending; a positive value counts consecutive failures of the current
     * task.
     */
    protected int mStatus = -1;

    protected static final int CHUNCK_RETRY_COUNT = 5;
    protected static final int PACKAGE_RETRY_COUNT = 1;

    public SecurityUploadThread(Context context) {
        DSLogger.w(TAG, "SecurityUploadThread construct");
        mContext = context;
        initThread();
    }

    private void initThread() {
        DSLogger.w(TAG, "initThread");
        clear();
        assert (mContext != null);
    }

    /**
     * Only the first call starts a thread; later calls do nothing.
     */
    public void startThread() {
        DSLogger.w(TAG, "startThread");
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    private long canUploadData() {
        DSLogger.w(TAG, "canUploadData");
        long wait = -1;
        boolean connectOK = isNetWorkConnection();
        DSLogger.w(TAG, "canUploadData network connect:" + connectOK);
        if (!connectOK) {
            DSLogger.d(TAG, "In canUploadData(), no available Network.");
        } else {
            synchronized (mDataList) {
                DSLogger.d(TAG, "In canUploadData(), dataList=" + mDataList.size() + " forceWait:" + mForceWait);
                // Returns 0 only when there is a network, a non-empty queue and no forced wait,
                // and -1 otherwise; no path returns a positive delay, so run's timed wait is not
                // taken.
                if (mDataList.size() <= 0 || mForceWait) {
                    DSLogger.d(TAG, "In canUploadData(), no data.");
                } else {
                    wait = 0;
                }
            }
        }
        return wait;
    }

    protected boolean isNetWorkConnection() {
        ConnectivityManager conn = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connectOK = false;

        // An active network counts if it is available; with no active network, a connected mobile
        // or Wi-Fi network still counts.
        if (conn != null) {
            NetworkInfo connect = conn.getActiveNetworkInfo();
            if (connect != null) {
                connectOK = connect.isAvailable();
            } else {
                NetworkInfo m2G = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo mWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (m2G != null && m2G.isConnected()) {
                    connectOK = true;
                } else if (mWifi != null && mWifi.isConnected()) {
                    connectOK = true;
                }
            }
        }

        return connectOK;
    }

    public void insertTask2Queue(DMUploadDataBase task) {
        DSLogger.w(TAG, "insertTask2Queue task == null:" + (task == null));
        if (task != null) {
            synchronized (mDataList) {
                // When 50 tasks are already queued, the new task is neither prepared nor added,
                // though the worker is still notified.
                if (mDataList.size() < 50) {
                    for (DMUploadDataBase same : mDataList) {
                        // Only one equal task that is not mid-upload is replaced: it gets a cancel
                        // notice and is removed, and breaking right after the removal stops the
                        // for-each loop from continuing over the modified list.
                        if (task.isEqual(same) && !same.isUploading()) {
                            same.cancelTask(DMUploadDataBase.TASK_UPLOAD_RESULT_CANCEL);
                            mDataList.remove(same);
                            break;
                        }
                    }
                    task.prepareUpload();
                    mDataList.add(task);
                }

            }
            notifyUploadTask();
        }
    }

    public void notifyUploadTask() {
        DSLogger.w(TAG, "notifyUploadTask");
        try {
            synchronized (mObjLock) {
                mObjLock.notify();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void run() {
        DMUploadDataBase curUploadItem = null;

        while (true) {
            try {
                int second = (int) canUploadData();
                if (second < 0) {
                    // can not upload data
                    synchronized (mObjLock) {
                        DSLogger.d(TAG, "second < 0, can not upload now, so enter wait()...");
                        // The second check under mObjLock means a notify sent after the first
                        // check is not missed, since notifyUploadTask needs the same lock.
                        if (canUploadData() < 0) {
                            mObjLock.wait(); // wait until the status to be
                                             // changed.
                        }
                    }
                    continue;
                } else if (second > 0) {
                    synchronized (mObjLock) {
                        DSLogger.d(TAG, "second > 0, Still waiting for GPRS uploading gap, "
                                + (new Date(second)).toString());
                        mObjLock.wait(second);
                    }
                    continue;
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            } finally {
                // This runs on every pass, including after continue, so a forced wait lasts for
                // one sleep only.
                mForceWait = false;
            }

            DSLogger.d(TAG, "Can upload data now...");
            if (mStatus <= 0) {
                DSLogger.d(TAG, "Upload new data");
                synchronized (mDataList) {
                    // The head task is read but left in the list until it finishes, so it still
                    // counts toward the 50-task cap, and its uploading flag guards it from
                    // replacement during doUpload.
                    if (mDataList.size() > 0) {
                        curUploadItem = mDataList.get(0);
                    } else {
                        DSLogger.d(TAG, "no Data, return beginning of loop");
                        continue;
                    }
                }
            } else {
                DSLogger.d(TAG, "Retransport failed data...");
            }
            DSLogger.d(TAG, "STAGE: UploadData...");

            boolean result = curUploadItem.doUpload();

            if (result) {
                DSLogger.d(TAG, "UploadData successfully!!!!!!");
                synchronized (mDataList) {
                    mDataList.remove(curUploadItem);
                }
                mStatus = -1;
                curUploadItem.handleResult(result);
                curUploadItem = null;
            } else {
                if (mStatus <= 0) {
                    mStatus = 1;
                } else {
                    mStatus += 1;
                }

                DSLogger.d(TAG, "UploadData failed!!!!!! failed time is: " + mStatus);

                // With PACKAGE_RETRY_COUNT 1, a failed task is resent once on the next pass
                // without re-reading the list. A second failure makes mStatus 2, removes the task,
                // reports failure and forces a wait.
                if (mStatus > 1) {
                    DSLogger.d(TAG, "failed time is reached " + PACKAGE_RETRY_COUNT);
                    synchronized (mDataList) {
                        mDataList.remove(curUploadItem);
                    }
                    mStatus = -1;
                    curUploadItem.handleResult(result);
                    curUploadItem = null;
                    mForceWait = true;
                }
            }
        }
    }

    private void clear() {
        synchronized (mDataList) {
            if (mDataList != null) {
                mDataList.clear();
            }
        }
    }
}
