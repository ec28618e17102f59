/*
 * Handles the result of transferring shared files into the resource directory. On success the
 * returned paths are rewritten under RESOURCE_PATH and their metadata is requested through a
 * FileMetaResultReceiver. A network error shows the network message. Any other failure shows a
 * message chosen from the service errno, and any paths that still succeeded go on to the same
 * metadata request.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
     * 收藏分享链接文件至资源目录下
     *
     */
class WapResourcePresenter$CopyByUserResultReceiver extends ResultReceiver {

        final WapResourcePresenter presenter;

        /**
         * Only its size is read here, to choose between the single-file and the multi-file error
         * message.
         */
        private ArrayList<File> files;

        public WapResourcePresenter$CopyByUserResultReceiver(WapResourcePresenter presenter, Handler handler, ArrayList<File> files) {
            super(handler);
            this.presenter=presenter;
            this.files = files;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            Logger.info(WapResourcePresenter.TAG, "CopyByUserResultReceiver::onReceiveResult = " + resultCode);

            // Result code 1 marks success; resultData is then expected to carry the transferred
            // paths under EXTRA_RESULT.
            if (resultCode == 1) {
                ArrayList<String> paths = toResourcePaths(resultData.getStringArrayList("com.baidu.netdisk.EXTRA_RESULT"));
                FileSystemServiceHelper.getFileMeta(presenter.view.getContext(), new WapResourcePresenter$FileMetaResultReceiver(new Handler(), presenter, paths), paths);
            } else if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                presenter.view.showError(presenter.view.getContext().getString(R.string.network_exception_message));
            } else {
                int errno;
                // The errno comes from the first failed response when a failure list is present,
                // and otherwise from EXTRA_ERROR.
                List<InfoResponse> failedResponse = resultData.getParcelableArrayList(
                        "com.baidu.netdisk.EXTRA_RESULT_FAILED");
                if (failedResponse == null) {
                    errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
                } else {
                    errno = failedResponse.get(0).errno;
                }
                Logger.info(WapResourcePresenter.TAG, "CopyByUserResultReceiver::onReceiveResult errno = " + errno);
                String errorMsg = null;

                // With one file the mapped message is shown as is; with more files it is wrapped
                // in the multi-file template.
                if (files.size() == 1) {
                    errorMsg = getErrorMessage(errno);
                    presenter.view.showError(errorMsg);
                } else {
                    errorMsg = presenter.view.getContext().getString(R.string.multi_copy_by_user_error, getErrorMessage(errno));
                    presenter.view.showError(errorMsg);
                }

                // Partial success: paths that were transferred despite the error still have their
                // metadata fetched and stored.
                ArrayList<String> paths = resultData.getStringArrayList("com.baidu.netdisk.EXTRA_RESULT_SUCCESS");
                if (CollectionUtils.isNotEmpty(paths)) {
                    ArrayList<String> remotePaths = toResourcePaths(paths);
                    FileSystemServiceHelper.getFileMeta(presenter.view.getContext(), new WapResourcePresenter$FileMetaResultReceiver(new Handler(), presenter, remotePaths), remotePaths);
                }
            }
        }

        /**
         * Maps -32 to the no-storage message, -33 to too many files and -30 to already added; any
         * other errno, for example 5, gives transfer_error.
         */
        private String getErrorMessage(int errno) {
            String errorMsg;
            switch (errno) {
                case -32:
                    errorMsg = presenter.view.getContext().getString(R.string.baiduyun_no_storage);
                    break;
                case -33:
                    errorMsg = presenter.view.getContext().getString(R.string.too_many_files);
                    break;
                case -30:
                    errorMsg = presenter.view.getContext().getString(R.string.resource_already_added);
                    break;
                default:
                    errorMsg = presenter.view.getContext().getString(R.string.transfer_error);
                    break;
            }
            return errorMsg;
        }

        /**
         * Keeps only the name FileHelper.getFileName takes from each path and joins it onto
         * RESOURCE_PATH, preserving order; localPaths must not be null.
         */
        private ArrayList<String> toResourcePaths(ArrayList<String> localPaths) {
            ArrayList<String> remotePaths = new ArrayList<String>(localPaths.size());
            String remotePath;
            for (String filename : localPaths) {
                remotePath=FileHelper.joinPath(WapResourcePresenter.RESOURCE_PATH, FileHelper.getFileName(filename));
                remotePaths.add(remotePath);
            }
            return remotePaths;
        }

    }
