/*
 * Dialog callback that, on confirm, opens the downloaded file through OpenFileHelper using the
 * adapter's cursor and the fragment's activity as context; cancel does nothing.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.content.Context;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

/**
 * 对话框确认后打开文件
 */
class FeedDetailOpenFileListener implements DialogCtrListener {

    final FeedDetailListFragment fragment;

    FeedDetailOpenFileListener(FeedDetailListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // The adapter's cursor is fetched when confirm is pressed, not when the listener is built.
        OpenFileHelper.getInstance().openDownloadedFile(
                fragment.mDetailAdapter.getCursor(), (Context) fragment.getActivity());
    }

    @Override
    public void onCancel() {
    }
}
