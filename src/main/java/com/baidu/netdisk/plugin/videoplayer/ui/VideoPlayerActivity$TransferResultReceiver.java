/*
 * Reports, as a toast, the outcome of saving a shared video into the user's own space.
 * onReceiveResult passes every result to handleTransferResult. There, code 1 counts as success,
 * and a network error found in the bundle gets its own message. Any other result is narrowed to
 * one error number, which handleErrorCode maps to a toast. The saveType chosen by
 * VideoPlayerActivity.onSaveButtonClicked (0 for a plain transfer, 1 for an album transfer)
 * decides which bundle key holds the failure list.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.List;

class VideoPlayerActivity$TransferResultReceiver extends ResultReceiver {

    /**
     * Creates a new ResultReceiver to receive results. Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     */
    public VideoPlayerActivity$TransferResultReceiver(VideoPlayerActivity activity, Handler handler,
            int saveType) {
        super(handler);
        this.activity = activity;
        this.saveType = saveType;
    }

    final VideoPlayerActivity activity;

    /**
     * Only the value 1 selects the personal-page result key; 0 and any other value read the
     * generic failed-list key.
     */
    private int saveType;

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        handleTransferResult(resultCode, resultData);
    }

    private void handleTransferResult(int resultCode, Bundle resultData) {
        Logger.debug(VideoPlayerActivity.TAG, ":transferFile:onReceiveResult::resultCode:" + resultCode);
        if (resultCode == 1) {
            ToastUtils.showAppToast(R.string.save_to_apps_success);
        } else if (FileSystemServiceHelper.hasNetworkError(resultData)) {
            ToastUtils.showAppToast(R.string.transfer_error_by_network);
        } else {
            // The key is picked per save type because the two transfer services put their failure
            // lists under different extras.
            List<InfoResponse> responses = resultData
                    .getParcelableArrayList(saveType == 1 ? "com.baidu.netdisk.personalpage.EXTRA_RESULT"
                            : "com.baidu.netdisk.EXTRA_RESULT_FAILED");
            int errorCode;
            // With no failure list, the number comes from the bundle's error extra. With a list,
            // only the first entry's errno counts: a first errno of -32 shows the no-storage
            // toast.
            if (responses == null) {
                errorCode = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
            } else {
                errorCode = responses.get(0).errno;
            }
            handleErrorCode(errorCode);
        }
    }

    private void handleErrorCode(int errorCode) {
        Logger.debug(VideoPlayerActivity.TAG, ":transferFile:handleErrorMsgt::errno:" + errorCode);
        // -30 and -8 share the already-exists message. Every other number, including the 0 that
        // getInt returns when the error extra is absent, gets the generic transfer error.
        switch (errorCode) {
            case -30:
            case -8:
                ToastUtils.showAppToast(R.string.transfer_error_file_already_exist);
                break;
            case -32:
                ToastUtils.showAppToast(R.string.transfer_error_no_storage);
                break;
            default:
                ToastUtils.showAppToast(R.string.transfer_error);
        }
    }

}
