/*
 * Sends one cloud command to the server as a JSON payload and reports the outcome to the listener.
 * The upload thread calls doUpload, which runs uploadData here, and then calls handleResult;
 * uploadData needs mImei from initData and a command path. The server reply is parsed into the
 * command's own response object, and handleResult later reads that object to tell an invalid
 * account from a failed binding.
 */
package com.baidu.devicesecurity.uploadtask;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.command.XCloudCommandBase;
import com.baidu.devicesecurity.https.UploadCmdTransport;
import com.baidu.devicesecurity.util.AccountUtil;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityConstData;

public class DMUploadCommandTask extends DMUploadDataBase {

    private static String TAG = "DMUploadCommandTask";
    private XCloudCommandBase mCmd = null;

    /**
     * A null command is rejected at construction, so the rest of the class works with a command
     * that was present when the task was built.
     */
    public DMUploadCommandTask(DSApplication application, DMUploadListener listener, XCloudCommandBase commandBase) {
        super(application, listener);

        mCmd = commandBase;
        if (mCmd == null) {
            throw new RuntimeException(SecurityConstData.EXCEPTION_MSG_ERROR_PARAMS);
        }
    }

    public boolean uploadData() {
        if (!checkParams()) {
            DSLogger.d(TAG, "Uploading command params error.");
            return false;
        }

        synchronized (this) {
            // The payload combines the command's path, action, id and data with the device IMEI
            // and the current account's BDUSS.
            String bduss = AccountUtil.getCurrentAccount().getBduss();
            String payLoad = BaseCommand.CommandData.consistOfCommandJason(mCmd.getPath(), mCmd.getAction(),
                    mCmd.getCmdId(), mCmd.getData(), mImei, bduss).toString();
            DSLogger.d(TAG, "Command post entity path = " + mCmd.getPath() + ", action = " + mCmd.getAction());

            String url;
            // A command id of "0" goes to the upload endpoint; any other id goes to the feedback
            // endpoint.
            if (mCmd.getCmdId().equals("0")) {
                url = UploadCmdTransport.getUploadPrefix();
            } else {
                url = UploadCmdTransport.getFeedbackPrefix();
            }
            // A null reply counts as failure; otherwise the result is whatever the response parser
            // reports.
            String strResult = UploadCmdTransport.postMessge(payLoad, url);
            if (strResult != null && mCmd != null) {
                return parseResult(strResult);
            } else {
                return false;
            }
        }
    }

    public XCloudCommandBase getRequestCommand() {
        return this.mCmd;
    }

    private final boolean parseResult(String result) {
        if (mCmd != null) {
            return mCmd.mResponse.parseJason(result);
        } else {
            return false;
        }
    }

    private final boolean checkParams() {
        return mImei != null && mCmd.getPath() != null;
    }

    @Override
    public void handleResult(boolean uploadResut) {
        int msg = 0;
        if (uploadResut) {
            msg = TASK_UPLOAD_RESULT_SUCCESSFUL;
        } else {
            // 当上传命令失败时，判断失败原因是account的userid认证失败还是绑定失败
            if (!mCmd.mResponse.isValidAccount()) {
                AccountUtil.getCurrentAccount().invalidUser();
            } else if (!mCmd.mResponse.isBinding()) {
                AccountUtil.getCurrentAccount().bindSecurityServiceFail();
            }

            msg = TASK_UPLOAD_RESULT_FAILED;
        }

        // Both success and failure reach the listener through cancelTask, which here serves as the
        // completion notice.
        cancelTask(msg);
    }
}
