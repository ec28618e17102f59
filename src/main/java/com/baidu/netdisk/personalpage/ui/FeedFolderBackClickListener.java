/*
 * Title-bar handler for the folder browser in FeedFolderListActivity. The right button returns to
 * MainActivity, with flags that reuse an existing instance on the back stack. The back button
 * walks the activity's historyPath stack. Inside an unzipped archive, back starts a low-priority
 * cleanup thread and reloads the previous zip path; otherwise it steps up one level and requests
 * the share list for that path.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

class FeedFolderBackClickListener implements ICommonTitleBarClickListener {
    final FeedFolderListActivity activity;

    FeedFolderBackClickListener(FeedFolderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClicked() {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onBackButtonClicked() {
        // With at most one entry left there is no earlier level, so back finishes the activity.
        if(activity.historyPath.size() <= 1) {
            activity.finish();
        } else {
            if (!TextUtils.isEmpty(activity.mZipLoadPath)) {
                Thread thread = new Thread(new ZipCleanupRunnable(this));
                // Cleanup runs on a minimum-priority thread, so the content-provider delete does
                // not hold up the click handler.
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
                // Here the popped entry itself becomes the new path; an empty value leaves the
                // title and the listing as they were.
                activity.mPath = activity.historyPath.pop();
                if (!TextUtils.isEmpty(activity.mPath)) {
                    activity.mZipLoadPath = activity.mPath;
                    activity.setTitleByPath();
                    activity.loadUnzipFiles();
                }
            } else {
                // The pop discards the current level and lastElement reads the parent without
                // removing it, e.g. history [/, /a, /a/b] becomes [/, /a] with mPath set to /a.
                activity.mPath = activity.historyPath.pop();
                activity.mPath = activity.historyPath.lastElement();
                String path = null;
                // The root "/" is sent as a null path; every other path is URI-decoded first.
                if (!activity.mPath.equals("/")) {
                    path = Uri.decode(activity.mPath);
                }
                // The listing is requested for the activity's user key and share id, and the
                // result comes back through a ShareListResultReceiver on a Handler of this thread.
                FileSystemServiceHelper.getShareList(activity,
                        new FeedFolderListActivity$ShareListResultReceiver(activity
                                , new Handler()), path, activity.mUserKey, activity.mShareId, null);
            }
        }
    }
}
