/*
 * Turns a transfer service result into success or an error message on the presenter's view.
 * Results that arrive once the view is being destroyed are dropped.
 */
package com.baidu.netdisk.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.InfoResponse;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a CopyByUserPresenter transfer. Code 1: every file saved. Otherwise the first failed
 * file's errno tells the error; a file that already stands in the target (-30) counts as saved.
 */
class CopyByUserResultReceiver extends ResultReceiver {

    private final CopyByUserPresenter presenter;

    CopyByUserResultReceiver(CopyByUserPresenter presenter, Handler handler) {
        super(handler);
        this.presenter = presenter;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (presenter.view.isDestroying()) {
            return;
        }
        Logger.info(CopyByUserPresenter.TAG, "CopyByUserResultReceiver::onReceiveResult = " + resultCode);
        if (resultCode == 1) {
            presenter.view.showSuccess(toTargetPaths(presenter.serverPaths), false);
        } else if (FileSystemServiceHelper.hasNetworkError(resultData)) {
            presenter.view.showError(presenter.view.getContext().getString(R.string.network_exception_message));
        } else {
            // The first failed file decides the errno. Without a failed list, the bundle's
            // EXTRA_ERROR is used; if that key is absent getInt yields 0, which ends as the
            // generic transfer error.
            List<InfoResponse> failed = resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT_FAILED");
            int errno = failed == null || failed.isEmpty() ? resultData.getInt("com.baidu.netdisk.EXTRA_ERROR")
                    : failed.get(0).errno;
            Logger.info(CopyByUserPresenter.TAG, "CopyByUserResultReceiver::onReceiveResult errno = " + errno);
            if (errno == -30) {
                presenter.view.showSuccess(toTargetPaths(presenter.serverPaths), true);
            } else {
                presenter.view.showError(presenter.view.getContext().getString(getErrorMessage(errno)));
            }
        }
    }

    /**
     * Maps -32 and -33 to their own messages; any other errno, 0 included, gets transfer_error.
     */
    private static int getErrorMessage(int errno) {
        switch (errno) {
            case -32:
                return R.string.baiduyun_no_storage;
            case -33:
                return R.string.too_many_files;
            default:
                return R.string.transfer_error;
        }
    }

    /**
     * The paths the shared files take in the target folder; a single file known by name keeps that
     * name.
     */
    private ArrayList<String> toTargetPaths(ArrayList<String> paths) {
        // Example: with fileName x.jpg and a single path, the result is joinPath(targetPath,
        // x.jpg). With two paths, fileName is ignored and each path's own file name is joined to
        // targetPath.
        ArrayList<String> targets = new ArrayList<String>(paths.size());
        for (String path : paths) {
            String name = presenter.fileName != null && paths.size() == 1 ? presenter.fileName
                    : FileHelper.getFileName(path);
            targets.add(FileHelper.joinPath(presenter.targetPath, name));
        }
        return targets;
    }
}
