/*
 * Receives the fragment's download task result and does nothing with either outcome.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.os.Handler;

import com.baidu.netdisk.task.TaskResultReceiver;

/**
 * Receives the download task result; both callbacks are empty, so the outcome is ignored.
 */
class PersonalPageListFragment$DownloadTaskResultReceiver extends TaskResultReceiver {
    /**
     * Only stored by the constructor; neither callback reads it.
     */
    final PersonalPageListFragment fragment;

    PersonalPageListFragment$DownloadTaskResultReceiver(PersonalPageListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }
}
