/*
 * Task that asks DownloadApkHelper to clean old plugins, taking the Context from the presenter's
 * view each time it runs.
 */
package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.util.DownloadApkHelper;

class CopyByUserRunnable implements Runnable {

    final CopyByUserPresenter presenter;

    CopyByUserRunnable(CopyByUserPresenter presenter){
        this.presenter=presenter;
    }

    @Override
    public void run() {
        DownloadApkHelper.getInstance().cleanOldPlugin(presenter.view.getContext());
    }
}
