/*
 * Handles the reply to the progress query for downloading tasks that queryRestTaskProgress sends.
 * Progress 1 is stopped first. Result code 1 shows success 1000; any other code shows error 1000
 * plus a network or saving-offset failure message.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

class OfflineResourcesPresenter$QueryTaskProgressReceiver extends
        ResultReceiver {
    private OfflineResourcesPresenter presenter;

    public OfflineResourcesPresenter$QueryTaskProgressReceiver(Handler handler,
            OfflineResourcesPresenter presenter) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // A skipped reply leaves progress 1 running, because stopping it comes after this check.
        if (presenter == null || presenter.view.isDestroying()) {
            return;
        }
        Logger.debug("OfflineResourcesPresenter", "QueryTaskProgressReceiver ::onReceiveResult "
                + resultCode);
        presenter.view.stopProgress(1);
        switch (resultCode) {
            case 1:
                presenter.view.showSuccess(1000);
                break;
            default:
                // The numeric error and the text message below are both sent to the view, in that
                // order.
                presenter.view.showError(1000);
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    presenter.view.showError(presenter.view.getContext()
                            .getString(R.string.network_exception_message));
                    break;
                }
                presenter.view.showError(presenter.view.getContext()
                        .getResources().getString(R.string.saving_offset_failed));
                break;
        }
    }
}
