/*
 * Handles the service's reply to a cancel-task request on the presenter's behalf. Result code 1
 * counts as success: the returned task id goes to a background runnable and a cancelled message is
 * shown. Any other code shows either a network message or a cancel-failure message. Progress
 * indicator 3 is stopped once after either branch.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

class OfflineResourcesPresenter$CancelRestTaskReceiver extends ResultReceiver {
    
    /**
     * Strong reference that may be null; it is checked together with the view's destroying state
     * before anything touches the view.
     */
    OfflineResourcesPresenter presenter;

    public OfflineResourcesPresenter$CancelRestTaskReceiver(Handler handler,
            OfflineResourcesPresenter presenter) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Drops the whole reply, including stopping progress 3, once the view is being destroyed.
        if (presenter == null || presenter.view.isDestroying()) {
            return;
        }
        Logger.debug("OfflineResourcesPresenter", "CancelRestTaskReceiver::onReceiveResult:: resultCode "
                + resultCode);
        switch (resultCode) {
            case 1:
                String taskId = FileSystemServiceHelper.getRestTaskId(resultData);
                Logger.debug("OfflineResourcesPresenter", "CancelRestTaskReceiver::onReceiveResult::taskId "
                        + taskId);
                // An empty or missing id only skips the background work; the success message is
                // still shown.
                if (!TextUtils.isEmpty(taskId)) {
                    presenter.runInBackground(new CancelRestTaskRunnable(this, taskId));
                }
                presenter.view.showSuccess(presenter.view.getContext().getResources()
                        .getString(R.string.already_cancel));
                break;

            default:
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    presenter.view.showError(presenter.view.getContext()
                            .getString(R.string.network_exception_message));
                    break;
                }
                presenter.view.showError(presenter.view.getContext()
                        .getString(R.string.cancel_failed));
                break;
        }
        presenter.view.stopProgress(3);
    }

}
