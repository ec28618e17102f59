/*
 * Handles the file list of a long share link. The share id and uk were parsed from the URL
 * beforehand and travel in this receiver. A non-empty list becomes download tasks or a transfer
 * into the resource directory, depending on isdownload. An empty list or a service errno goes to
 * the view's numeric error, and a network failure shows the network message.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

class WapResourcePresenter$ShareListResultReceiver extends ResultReceiver {

        final WapResourcePresenter presenter;

        private String shareid;

        private String uk;

        /**
         * Set by the caller: true from downloadResource, false when saving or opening a resource.
         */
        private boolean isdownload;

        private int playType;

        public WapResourcePresenter$ShareListResultReceiver(WapResourcePresenter presenter, Handler handler, String shareid, String uk,
                boolean isdownload, int playType) {
            super(handler);
            this.presenter=presenter;
            this.shareid = shareid;
            this.uk = uk;
            this.isdownload = isdownload;
            this.playType = playType;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            Logger.info(WapResourcePresenter.TAG, "ShareListResultReceiver::onReceiveResult resultCode = " + resultCode);

            if (resultCode == 1) {
                ArrayList<File> infos = FileSystemServiceHelper.getShareFileList(resultData);
                // Error code 0 is the same one processLongLink shows when the shareid or uk
                // parameter is missing.
                if (CollectionUtils.isEmpty(infos)) {
                    presenter.view.showError(0);
                    return;
                }
                if (isdownload) {
                    presenter.addDownloadTasks(infos, shareid, uk);
                } else {
                    // playType is passed through unchanged, so a non-zero value opens the first
                    // file instead of transferring.
                    presenter.copyFilesToResource(infos, shareid, uk, playType);
                }
            } else if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                presenter.view.showError(presenter.view.getContext().getString(R.string.network_exception_message));
            } else {
                int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                Logger.info(WapResourcePresenter.TAG, "ShareListResultReceiver::onReceiveResult errno = " + errno);
                presenter.view.showError(errno);
            }
        }

    }
