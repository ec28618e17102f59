/*
 * Receives the result of the album file list request that FeedFolderListActivity.initView starts,
 * and turns it into the list the activity shows. Each result first hides the loading text and ends
 * the fragment's loading state. On code 1 it reads FeedFile entries from the result bundle, copies
 * the entries with fileStatus 0 into File objects and hands them to initFragment. Any other code
 * shows a short toast. A result that arrives after the activity has begun finishing is dropped
 * before any view is touched.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.io.model.filesystem.Thumbs;
import com.baidu.netdisk.personalpage.network.model.FeedFile;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 相册列表回调
 */
class FeedFolderListActivity$AlbumListResultReceiver extends ResultReceiver {

    /**
     * Activity whose views and fragment this receiver updates; set once in the constructor.
     */
    final FeedFolderListActivity mActivity;

    public FeedFolderListActivity$AlbumListResultReceiver(FeedFolderListActivity activity , Handler
            handler) {
        // With a handler, onReceiveResult runs on that handler's thread; initView passes new
        // Handler(), created on the calling thread.
        super(handler);
        mActivity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Checked before any view work, so a late reply never touches a finishing activity.
        if (this.mActivity.isFinishing()) {
            return;
        }

        // 8 is View.GONE.
        this.mActivity.mLoading.setVisibility(8);
        Logger.info("FeedDetailListFragment.AlbumListResultReceiver", "resultCode = " + resultCode);
        if (this.mActivity.mMutilShareFileFragment != null) {
            this.mActivity.mMutilShareFileFragment.cancleLoading();
        }

        if (resultCode == 1) {
            ArrayList filelist =
                    resultData.getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
            ArrayList _filelist = new ArrayList();
            Iterator iterator = filelist.iterator();

            while (iterator.hasNext()) {
                FeedFile f = (FeedFile) iterator.next();
                // Only entries with fileStatus 0 are kept; all others are skipped and never reach
                // the list.
                if (f.fileStatus == 0) {
                    File ff = new File();
                    ff.category = f.category;
                    ff.path = f.path;
                    ff.dlink = f.dlink;
                    ff.filename = f.serverFileName;
                    ff.thumbs = new Thumbs();
                    ff.thumbs.url1 = f.thumbURL;
                    // The same thumbnail URL fills both url1 and url3.
                    ff.thumbs.url3 = f.thumbURL;
                    ff.isDir = f.isDir;
                    // fsID is boxed into the Long id, which startVideoPlayerActivity later turns
                    // into a string.
                    ff.id = Long.valueOf(f.fsID);
                    ff.size = f.size;
                    _filelist.add(ff);
                }
            }

            // The copy may be empty if no entry has status 0; initFragment still builds or
            // refreshes the list with it.
            this.mActivity.initFragment(_filelist);
        } else {
            // Any code other than 1 shows a short toast (0 is Toast.LENGTH_SHORT) and leaves the
            // shown list unchanged.
            Toast.makeText(this.mActivity.getContext(), "\u8fdb\u5165\u6587\u4ef6\u5939\u5931\u8d25", 0)
                    .show();
        }

    }
}
