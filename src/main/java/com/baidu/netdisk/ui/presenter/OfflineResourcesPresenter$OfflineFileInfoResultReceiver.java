/*
 * Handles the reply to a single-task query, which openFile starts when only a task id is known. On
 * result code 1 it converts the response into resource models, hands them to a background
 * runnable, and continues the open through processMetaOpen with the first resource's server URL.
 * In that case progress 4 is left running for the meta path. Every other outcome stops progress 4
 * and shows an error.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.QueryRestTaskListResponse;
import com.baidu.netdisk.model.resources.ResourceModel;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

class OfflineResourcesPresenter$OfflineFileInfoResultReceiver extends
        ResultReceiver {
    OfflineResourcesPresenter presenter;
    /**
     * Passed through unchanged to processMetaOpen.
     */
    private int openType;

    public OfflineResourcesPresenter$OfflineFileInfoResultReceiver(Handler handler,
            OfflineResourcesPresenter presenter, int openType) {
        super(handler);
        this.presenter = presenter;
        this.openType = openType;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // A dropped reply leaves progress 4 running.
        if (presenter == null || presenter.view.isDestroying()) {
            return;
        }
        Logger.debug("OfflineResourcesPresenter", "OfflineFileInfoResultReceiver::onReceiveResult = "
                + resultCode);
        if (resultCode == 1) {
            QueryRestTaskListResponse response = FileSystemServiceHelper
                    .getQueryRestTaskListResponse(resultData);
            String uid = AccountUtils.getInstance().getBduss();
            // Bound to the account identifier read at this moment. It is built before the empty
            // check, so it is created even when it goes unused.
            ResourcesProviderHelper providerHelper = new ResourcesProviderHelper(uid);
            ArrayList<ResourceModel> resources = ResourceModel.fromRestTaskListResponse(response);
            Logger.debug("OfflineResourcesPresenter",
                    "OfflineFileInfoResultReceiver::onReceiveResult response ="
                            + response);
            if (CollectionUtils.isEmpty(resources)) {
                Logger.debug("OfflineResourcesPresenter", " resources == null ");
                presenter.view.stopProgress(4);
                presenter.view.showError(-1000);
            } else {
                presenter.runInBackground(new FileInfoDeliveryRunnable(this,
                        providerHelper, resources));
                // Only the first resource is opened; getOfflineFileInfo sends a single task id.
                String path = resources.get(0).serverUrl;
                // A resource without a server URL ends the same way as an empty result: progress 4
                // is stopped and error -1000 is shown.
                if (TextUtils.isEmpty(path)) {
                    presenter.view.stopProgress(4);
                    presenter.view.showError(-1000);
                } else {
                    presenter.processMetaOpen(path, openType);
                }
            }
        } else {
            presenter.view.stopProgress(4);
            if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                presenter.view.showError(presenter.view.getContext()
                        .getString(R.string.network_exception_message));
            } else {
                // The error code stored under EXTRA_ERROR is only logged; the view gets the
                // generic -1000.
                Logger.debug(
                        "OfflineResourcesPresenter",
                        "OfflineFileInfoResultReceiver::onReceiveResult errno = "
                                + resultData.getInt("com.baidu.netdisk.EXTRA_ERROR"));
                presenter.view.showError(-1000);
            }
        }
    }
}
