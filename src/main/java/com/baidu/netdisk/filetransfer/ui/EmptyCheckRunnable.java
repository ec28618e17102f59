/*
 * Shows one error on the offline list fragment: a no-task message if the adapter is empty, else a
 * network message if the device is offline.
 */
package com.baidu.netdisk.filetransfer.ui;

import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

/**
 * 列表为空或无网络时显示对应的错误提示
 */
class EmptyCheckRunnable implements Runnable {
    final OfflineListFragment fragment;

    EmptyCheckRunnable(final OfflineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Emptiness is checked first, so an empty list while offline shows only the no-task
        // message.
        if (fragment.mAdapter.getCount() == 0) {
            fragment.showError(fragment.getContext().getString(R.string.no_saving_offline_task));
        } else if (!NetWorkStatus.isConnected()) {
            fragment.showError(fragment.getContext().getString(R.string.network_exception_message));
        }
    }
}
