/*
 * Adds a success display on top of the offline file info result, which the base receiver already
 * handles for UrlLinkPresenter's view.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;

import com.baidu.netdisk.ui.receiver.GetOfflineFileInfoResultReceiver;
import com.baidu.netdisk.ui.view.IView;

class UrlLinkPresenter$GetOfflineFileInfoResultReceiver extends GetOfflineFileInfoResultReceiver {

    final UrlLinkPresenter presenter;

    public UrlLinkPresenter$GetOfflineFileInfoResultReceiver(UrlLinkPresenter urlLinkPresenter, IView view) {
        super(view);
        this.presenter = urlLinkPresenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Runs first, so the base handling happens whether or not the view is still alive.
        super.onReceiveResult(resultCode, resultData);

        // The base class has already handled the result; the view is left alone once it is being
        // destroyed, and only code 1 shows success.
        if (view.isDestroying()) {
            return;
        }

        switch (resultCode) {
            case 1:
                view.showSuccess(null);
                break;
        }
    }
}
