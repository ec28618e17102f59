/*
 * Handles the file list resolved from a short share link. Unlike the long-link path, the share id
 * and uk are not known beforehand and are read from the result bundle. A non-zero playType always
 * leads to copyFilesToResource, which then opens the first file. With playType 0, isdownload
 * chooses between download tasks and a transfer.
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

/**
     *
     * 短链接分享文件列表回调
     *
     *
     */
class WapResourcePresenter$ShortListResultReceiver extends ResultReceiver {

        final WapResourcePresenter presenter;

        private boolean isdownload;

        private int playType;

        public WapResourcePresenter$ShortListResultReceiver(WapResourcePresenter presenter, Handler handler, boolean isdownload, int playType) {
            super(handler);
            this.presenter=presenter;
            this.isdownload = isdownload;
            this.playType = playType;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            Logger.info(WapResourcePresenter.TAG, "ShortListResultReceiver::onReceiveResult resultCode = " + resultCode);

            if (resultCode == 1) {
                // Files arrive directly under EXTRA_RESULT rather than through
                // FileSystemServiceHelper.getShareFileList; an empty list shows error code 0.
                ArrayList<File> infos = resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT");
                if (CollectionUtils.isEmpty(infos)) {
                    presenter.view.showError(0);
                    return;
                }

                String shareid = resultData.getString("com.baidu.netdisk.EXTRA_SHARE_ID");
                String uk = resultData.getString("com.baidu.netdisk.EXTRA_UK");

                // Play requests ignore isdownload: openResource with playType 3 reaches this line
                // with isdownload false and goes straight to opening the first file.
                if (playType != 0) {
                    presenter.copyFilesToResource(infos, shareid, uk, playType);
                } else {
                    if (isdownload) {
                        presenter.addDownloadTasks(infos, shareid, uk);
                    } else {
                        presenter.copyFilesToResource(infos, shareid, uk, 0);
                    }
                    Logger.info(WapResourcePresenter.TAG, "ShortListResultReceiver::onReceiveResult::shareId = " + shareid + " uk  = " + uk);
                }
            } else if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                presenter.view.showError(presenter.view.getContext().getString(R.string.network_exception_message));
            } else {
                // On failure the errno stored under EXTRA_ERROR is shown through the view's
                // numeric error.
                int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                Logger.info(WapResourcePresenter.TAG, "ShortListResultReceiver::onReceiveResult errno = " + errno);
                presenter.view.showError(errno);
            }
        }

    }
