/*
 * Base class for queued upload jobs: subclasses implement uploadData and handleResult, and the
 * upload thread drives them through doUpload. A synchronized uploading flag lets the queue avoid
 * replacing a job that is mid-transfer. Every outcome code (success, failure or cancel) reaches
 * the listener through cancelTask.
 */
package com.baidu.devicesecurity.uploadtask;

import android.content.Context;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.util.DSLogger;

public abstract class DMUploadDataBase {

    public static final int TASK_UPLOAD_RESULT_SUCCESSFUL = 1001;
    public static final int TASK_UPLOAD_RESULT_FAILED = 1002;
    public static final int TASK_UPLOAD_RESULT_CANCEL = 1003;
    private static final String TAG = "DMUploadDataBase";
    private boolean mIsUploading;
    protected DMUploadListener mListener;
    protected String mImei;
    protected DSApplication mApplication = null;
    protected Context mContext = null;

    public interface DMUploadListener {
        void uploadNotify(int msg, DMUploadDataBase task);
    }

    public DMUploadDataBase(DSApplication application, DMUploadListener listener) {
        mApplication = application;
        mContext = mApplication.getApplicationContext();
        mListener = listener;
    }

    protected abstract boolean uploadData();

    public abstract void handleResult(boolean uploadResult);

    public final void cancelTask(int msg) {
        DSLogger.w(TAG, "cancelTask reason:" + msg);
        if (mListener != null) {
            mListener.uploadNotify(msg, this);
        }
    }

    /**
     * The uploading flag is true only while uploadData runs; insertTask2Queue checks it before
     * replacing an equal task.
     */
    public final boolean doUpload() {
        DSLogger.w(TAG, "doUpload");
        setUploading(true);
        boolean result = uploadData();
        setUploading(false);
        return result;
    }

    final boolean isUploading() {
        synchronized (this) {
            return mIsUploading;
        }
    }

    /**
     * Only the IMEI is kept here; the second argument is left for subclasses.
     */
    public void initData(String imei, String[] eventOrPendingIntent) {
        mImei = imei;
    }

    public void clear() {

    }

    /**
     * The default returns false, so tasks are not deduplicated unless a subclass overrides this.
     */
    public boolean isEqual(DMUploadDataBase base) {
        return false;
    }

    public void prepareUpload() {

    }

    private final void setUploading(boolean bUploading) {
        synchronized (this) {
            mIsUploading = bUploading;
        }
    }
}
