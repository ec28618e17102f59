/*
 * Receives the status of offline download tasks and keeps the local resource records in step. Once
 * the view is being destroyed it returns early, so nothing is saved and no error is shown. On code
 * 1 it turns the task list response into ResourceModel items and, if there are any, updates them
 * by task id on a new thread through SaveResourcesTask. Every other code shows either a network
 * message or the server error number. OfflineDownloadResultReceiver uses this receiver as the
 * target of its task status query.
 */
package com.baidu.netdisk.ui.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class GetOfflineFileInfoResultReceiver extends ResultReceiver {

    /**
     * SaveResourcesTask reads this field to get a Context for the database update.
     */
    protected final IView view;

    public GetOfflineFileInfoResultReceiver(IView view) {
        super(new Handler());
        this.view = view;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        Logger.d("GetOfflineFileInfoResultReceiver", "GetOfflineFileInfoResultReceiver::onReceiveResult = " + resultCode);
        if (view.isDestroying()) {
            return;
        }
        switch (resultCode) {
            case 1:
                QueryRestTaskListResponse response = FileSystemServiceHelper.getQueryRestTaskListResponse(resultData);
                String bduss = AccountUtils.getInstance().getBduss();
                // The helper is built with the current account's bduss, which ties the update to
                // that user.
                ResourcesProviderHelper resourceHelper = new ResourcesProviderHelper(bduss);
                ArrayList<ResourceModel> resources = ResourceModel.fromRestTaskListResponse(response);
                Logger.d("GetOfflineFileInfoResultReceiver", "GetOfflineFileInfoResultReceiver::onReceiveResult response =" + response);
                // A null or empty list is only logged, and no thread is started.
                if (CollectionUtils.isEmpty(resources)) {
                    Logger.d("GetOfflineFileInfoResultReceiver", " resources == null ");
                } else {
                    // The database update runs on its own thread, so the handler thread is not
                    // blocked by it.
                    new Thread(new SaveResourcesTask(GetOfflineFileInfoResultReceiver.this, resourceHelper, resources)).start();
                }
                break;
            default:
                // This branch covers every code other than 1, not only 2.
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    view.showError(view.getContext().getString(R.string.network_exception_message));
                } else {
                    // If the bundle has no error key, getInt returns 0 and showError receives 0.
                    int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                    Logger.d("GetOfflineFileInfoResultReceiver", "GetOfflineFileInfoResultReceiver::onReceiveResult errno = " + errno);
                    view.showError(errno);
                }
                break;

        }
    }
}
