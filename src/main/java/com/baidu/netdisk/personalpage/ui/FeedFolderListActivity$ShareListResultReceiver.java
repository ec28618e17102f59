/*
 * Receives the share file list that FeedFolderListActivity requests through
 * FileSystemServiceHelper.getShareList, from initView or onDirItemClick. It hides the loading text
 * and the fragment's loading state. On code 1 it retitles the activity from the top of its history
 * stack, then passes the unfiltered File list from the result bundle to initFragment. On failure
 * it shows a short toast.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Toast;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;

/**
 * 文件列表回调
 */
class FeedFolderListActivity$ShareListResultReceiver extends ResultReceiver {

    /**
     * Activity whose title, loading view and fragment are updated; set once in the constructor.
     */
    private final FeedFolderListActivity mActivity;

    /**
     * Create a new ResultReceive to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     */
    public FeedFolderListActivity$ShareListResultReceiver(FeedFolderListActivity activity,
                                                          Handler handler) {
        super(handler);
        mActivity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // The loading text is hidden on success and failure alike.
        mActivity.mLoading.setVisibility(View.GONE);
        Logger.info("ShareLinkActivity.ShareListResultReceiver", "resultCode = " + resultCode);
        if (mActivity.mMutilShareFileFragment != null) {
            mActivity.mMutilShareFileFragment.cancleLoading();
        }

        if (resultCode == 1) {
            // Done before the list is shown, so the title matches the path that was pushed onto
            // historyPath before the request.
            mActivity.setTitleByPath();
            // Read under a different key than the album receiver uses, and passed on as is, with
            // no status filter.
            ArrayList<File> filelist = resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT");
            mActivity.initFragment(filelist);
        } else {
            // 进入文件夹失败提示
            Toast.makeText(mActivity.getContext(), "进入文件夹失败", Toast.LENGTH_SHORT).show();
        }

    }

}
