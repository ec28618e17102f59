/*
 * Handles the outcome of an album file download task. Failure is silent. Success shows a toast and
 * then sends an album transfer task counter request built from the activity's user key and album
 * id plus this file's id. The handler given to the constructor goes to the TaskResultReceiver
 * base.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Handler;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * This is the result of queueing an album file download. It keeps the activity and the file so
 * that success can report against that file's id.
 */
class FeedFolderListActivity$AlbumFileDownloadResultReceiver extends TaskResultReceiver {
    final FeedFolderListActivity activity;
    /**
     * Read only in onSuccess, where String.valueOf turns its id into text, so an id of 42 is sent
     * as "42".
     */
    final File current;

    FeedFolderListActivity$AlbumFileDownloadResultReceiver(FeedFolderListActivity activity, Handler handler, File current) {
        super(handler);
        this.activity = activity;
        this.current = current;
    }

    /**
     * A failed enqueue gives no feedback.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        ToastUtils.showToast(this.activity.getContext(), R.string.personalpage_datail_album_download);
        // The counter request passes a null receiver, so no reply is handled here.
        PersonalPageServiceLauncher.getAlbumTransferTaskCounter(this.activity, null, this.activity.mUserKey, this.activity.mAlbumId, String.valueOf(this.current.id));
    }
}
