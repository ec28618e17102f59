/*
 * Handles the service's reply to a delete-tasks request. Progress 13 is stopped before anything
 * else. Result code 1 passes the id list stored under the EXTRA_RESULT key to a background
 * runnable and shows the cleared message. Any other code shows a network or clear-failure message.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

class OfflineResourcesPresenter$DeleteRestTaskReceiver extends
        ResultReceiver {

    OfflineResourcesPresenter presenter;

    public OfflineResourcesPresenter$DeleteRestTaskReceiver(Handler handler,
            OfflineResourcesPresenter presenter) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Nothing happens for a null presenter or a view that is being destroyed, not even
        // stopping progress 13.
        if (presenter == null || presenter.view.isDestroying()) {
            return;
        }
        presenter.view.stopProgress(13);
        switch (resultCode) {
            case 1:
                ArrayList<String> ids = resultData
                        .getStringArrayList("com.baidu.netdisk.EXTRA_RESULT");
                // The success message is shown even when the list is null or empty; only the
                // background runnable is skipped.
                if (CollectionUtils.isNotEmpty(ids)) {
                    presenter.runInBackground(new DeleteRestTaskRunnable(this, ids));
                }
                presenter.view.showSuccess(presenter.view.getContext().getResources()
                        .getString(R.string.already_clear_all));
                break;
            default:
                if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                    presenter.view.showError(presenter.view.getContext()
                            .getString(R.string.network_exception_message));
                    break;
                }
                presenter.view.showError(presenter.view.getContext()
                        .getString(R.string.clear_all_failed));
                break;
        }
    }
}
