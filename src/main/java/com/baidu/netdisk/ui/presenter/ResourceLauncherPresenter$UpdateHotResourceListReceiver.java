/*
 * Listens for the hot-resource update and, on failure, retries it once, using the presenter's
 * count as the retry budget.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.Logger;

/**
 * On result 2 the launch is retried exactly once. The first failure moves count from 0 to 1 and
 * calls launch again. A second failure resets count to 0 without retrying. Result 1 also resets
 * it.
 */
class ResourceLauncherPresenter$UpdateHotResourceListReceiver extends ResultReceiver {
    final ResourceLauncherPresenter presenter;

    ResourceLauncherPresenter$UpdateHotResourceListReceiver(ResourceLauncherPresenter presenter, Handler handler) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Only codes 2 and 1 touch count; any other code leaves it unchanged.
        if (resultCode == 2) {
            // Trace of three failures in a row: at count 0 it retries and count becomes 1; at
            // count 1 it stops and resets to 0; so a third failure retries again.
            if (this.presenter.count < 1) {
                Logger.debug("ResourceLauncherPresenter", "retry update hot resource");
                presenter.launch();
                presenter.count = 1 + presenter.count;
            } else {
                presenter.count = 0;
            }
        } else if (resultCode == 1) {
            presenter.count = 0;
        }
    }
}
