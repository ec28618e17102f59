/*
 * Extends the offline-download result receiver so that, after the parent's handling, a successful
 * add of a URL task (code 1) shows a toast using the presenter's view context.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;

import com.baidu.netdisk.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisk.ui.receiver.OfflineDownloadResultReceiver;
import com.baidu.netdisk.ui.view.IView;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

final class UrlLinkPresenter$AddRestTaskReceiver extends OfflineDownloadResultReceiver {

    final UrlLinkPresenter presenter;

    public UrlLinkPresenter$AddRestTaskReceiver(UrlLinkPresenter presenter, IView view,
                               GetOfflineFileInfoResultReceiver receiver2) {
        super(view, receiver2);
        this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The parent runs first for every code; only code 1 adds the toast.
        super.onReceiveResult(resultCode, resultData);

        switch (resultCode) {
            case 1:
                ToastUtils.showToast(presenter.view.getContext(), R.string.offline_download_url_task_toast);
                break;
        }
    }
}
