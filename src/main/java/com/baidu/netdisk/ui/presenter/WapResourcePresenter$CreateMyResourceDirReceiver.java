/*
 * Continues saving a share link once the resource directory check finishes. On success it fetches
 * the share's file list through the long-link or short-link path, with neither download nor play.
 * Otherwise it shows a network or generic transfer error.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.xcloud.netdisk.R;

/**
     *
     * 检查文件夹是否存在判断
     *
     *
     */
class WapResourcePresenter$CreateMyResourceDirReceiver extends ResultReceiver {

        final WapResourcePresenter presenter;

        private String shareUrl;

        /**
         * 创建文件夹检查callback<br>
         * @param presenter
         * @param handler
         * @param url 分享链接
         */
        public WapResourcePresenter$CreateMyResourceDirReceiver(WapResourcePresenter presenter, Handler handler, String url) {
            super(handler);
            this.presenter=presenter;
            this.shareUrl = url;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (1 == resultCode) {
                // getLinkType returns 102 only for long links. Every other URL takes the
                // short-link path, which throws for a URL that is not a short link.
                if (102 == presenter.getLinkType(shareUrl)) {
                    presenter.processLongLink(shareUrl, false, 0);
                } else {
                    presenter.processShortLink(shareUrl, false, 0);
                }
            } else if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                presenter.view.showError(presenter.view.getContext().getString(R.string.network_exception_message));
            } else {
                presenter.view.showError(presenter.view.getContext().getString(R.string.transfer_error));
            }
        }

    }
