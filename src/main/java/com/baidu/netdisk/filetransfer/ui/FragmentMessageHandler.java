/*
 * Routes refresh messages to a TransferListFragment's upload and download adapters on the
 * handler's thread. It holds the fragment only weakly. It drops every message while the fragment
 * is being destroyed or while a batch operation has isMultiOperating set, so list refreshes do not
 * run during that work.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

import java.lang.ref.WeakReference;

/**
 * 文件列表Handler类
 * 
 */
@SuppressLint("HandlerLeak")
class FragmentMessageHandler extends Handler {
    /**
     * Weak so that queued messages do not keep the fragment alive; once the fragment is collected,
     * get() returns null and every message is ignored.
     */
    private WeakReference<TransferListFragment> fragmentRef;

    public FragmentMessageHandler(TransferListFragment transferListFragment) {
        fragmentRef = new WeakReference<TransferListFragment>(transferListFragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final TransferListFragment fragment = fragmentRef.get();
        if (fragment != null) {
            Logger.log("TransferListFragment",  "TransferListAcitivity " + msg.what);
            if (fragment.isDestroying() || fragment.isMultiOperating) {
                return;
            }

            // Codes 100 and 102 refresh the upload list, and 101 and 103 the download list; a
            // missing adapter is skipped and any other code does nothing.
            switch (msg.what) {
                case 100:
                    if (fragment.mUploadTaskAdapter != null) {
                        fragment.mUploadTaskAdapter.refresh();
                    }
                    break;
                case 101:
                    if (fragment.mDownloadTaskAdapter != null) {
                        fragment.mDownloadTaskAdapter.refresh();
                    }
                    break;
                case 102:
                	if (fragment.mUploadTaskAdapter != null) {
                        fragment.mUploadTaskAdapter.refresh();
                    }
                    Logger.log("TransferListFragment", "TransferListAcitivity  MessageUtil.message_upload_update");
                    break;
                case 103:
                	if (fragment.mDownloadTaskAdapter != null) {
                        fragment.mDownloadTaskAdapter.refresh();
                    }
                    break;
                default:
            }
        }
    }
}
