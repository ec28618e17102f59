/*
 * Uploads one picture file from the app's files directory to cloud storage through
 * BaiduPCSUploader. Calls go in this order: initData takes the file name from datas[0],
 * prepareUpload copies the file under an uploading name, and uploadData sends that copy and
 * records the returned block list, fs id and path. clear deletes both files afterwards.
 * mPicUploadFile is read and written only under the task's monitor, so a clear or prepare on
 * another thread cannot change it in the middle of an upload.
 */
package com.baidu.devicesecurity.uploadtask;

import android.text.TextUtils;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.pcs.BaiduPCSActionInfo;
import com.baidu.devicesecurity.pcs.BaiduPCSUploader;
import com.baidu.devicesecurity.util.AccountUtil;
import com.baidu.devicesecurity.util.Configuration;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.FileUtil;

import java.io.File;

public final class DMUploadFileTask extends DMUploadDataBase {
    private static String TAG = "DMUploadFileTask";
    private BaiduPCSActionInfo.PCSFileInfoResponse mResponse;
    private String mPicFile;
    private String mPicUploadFile;

    /**
     * These are filled only by a successful upload (the server's block list, fs id and remote
     * path) and stay null otherwise.
     */
    public String mD5 = null;
    public String mFsId = null;
    public String mPath = null;

    public DMUploadFileTask(DSApplication application, DMUploadListener listener) {
        super(application, listener);
    }

    public boolean uploadData() {
        boolean isSuccess = false;
        DSLogger.d(TAG, "uploadData");
        synchronized (this) {
            // There is no copy if prepareUpload was not called, the source name was empty or the
            // copy failed, so the upload reports failure.
            if (mPicUploadFile == null) {
                DSLogger.d(TAG, "I think it may be happened... ");
            } else {
                String bduss = AccountUtil.getCurrentAccount().getBduss();
                BaiduPCSUploader pcsAction = new BaiduPCSUploader();
                // The account's BDUSS serves as the access token for the storage request.
                pcsAction.setAccessToken(bduss);

                String path = FileUtil.getInstance(mContext).getAppFilesPath() + "/" + mPicUploadFile;
                // The remote path is the configured upload directory followed directly by the
                // copy's name; unlike the local path, no "/" is inserted here.
                String uploadPath = Configuration.getInstance(mApplication).getUploadFilePath()
                        + mPicUploadFile;

                mResponse = pcsAction.uploadFile(path, uploadPath, null);
                if (mResponse != null) {
                    DSLogger.d(TAG, mResponse.commonFileInfo.blockList);
                    // Only error code 0 counts as success; a non-null response with any other code
                    // still returns false.
                    if (mResponse.status.errorCode == 0) {
                        mD5 = mResponse.commonFileInfo.blockList;
                        mFsId = mResponse.commonFileInfo.fsId;
                        mPath = mResponse.commonFileInfo.path;
                        DSLogger.d(TAG, "upload data success MD5: " + mD5);
                        isSuccess = true;
                    }
                }
            }
            return isSuccess;
        }
    }

    @Override
    public void initData(String deviceid, String[] datas) {
        super.initData(deviceid, datas);
        DSLogger.d(TAG, "initData");
        // datas needs at least one element; its first entry is the picture's file name relative to
        // the app files directory.
        mPicFile = datas[0];
    }

    public boolean isEqual(DMUploadDataBase base) {
        if (base instanceof DMUploadFileTask) {
            DMUploadFileTask task = (DMUploadFileTask) base;
            // Two file tasks are equal when they name the same source picture, so a newer request
            // for that picture replaces a queued task that is not uploading.
            if (mPicFile.equals(task.mPicFile)) {
                return true;
            }
        }

        return super.isEqual(base);
    }

    @Override
    public void prepareUpload() {
        super.prepareUpload();

        DSLogger.d(TAG, "prepareUpload");
        if (!TextUtils.isEmpty(mPicFile)) {
            File picDevFile = new File(FileUtil.getInstance(mContext).getAppFilesPath(), mPicFile);
            String uploadingName = FileUtil.getInstance(mContext).consistPicUploadingFileName(mPicFile);
            File picUploadFile = new File(FileUtil.getInstance(mContext).getAppFilesPath(), uploadingName);
            // mPicUploadFile is set only when the copy succeeds and stays null otherwise.
            if (FileUtil.getInstance(mContext).copyFile(picDevFile, picUploadFile)) {
                synchronized (this) {
                    mPicUploadFile = picUploadFile.getName();
                    if (mPicUploadFile == null) {
                        DSLogger.d(TAG, "In prepareUpload: mPicUploadFile == null ??????!!!!!!");
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Both the source picture and its uploading copy are deleted, and both names are reset to
        // null.
        if (!TextUtils.isEmpty(mPicFile)) {
            File picDevFile = new File(FileUtil.getInstance(mContext).getAppFilesPath(), mPicFile);
            if (picDevFile.exists()) {
                picDevFile.delete();
            }
        }
        mPicFile = null;

        synchronized (this) {
            if (!TextUtils.isEmpty(mPicUploadFile)) {
                File deletedFile = new File(FileUtil.getInstance(mContext).getAppFilesPath(), mPicUploadFile);
                if (deletedFile.exists()) {
                    deletedFile.delete();
                }
                DSLogger.d(TAG, "In clear(): Set mPicUploadFile to null!!!!!!");
                mPicUploadFile = null;
            }
        }
    }

    @Override
    public void handleResult(boolean uploadResult) {
        int msg = 0;
        if (uploadResult) {
            msg = TASK_UPLOAD_RESULT_SUCCESSFUL;
        } else {
            msg = TASK_UPLOAD_RESULT_FAILED;
        }

        cancelTask(msg);
    }
}
