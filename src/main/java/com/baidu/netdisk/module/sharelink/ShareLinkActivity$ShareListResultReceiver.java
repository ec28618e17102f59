/*
 * Receives the share-list response and feeds it to the share screen. It ignores the result once
 * the activity is finishing and stops the list fragment's loading indicator. On result code 1 it
 * hides the empty view and passes the parcelable File list to initFragment, which either refreshes
 * the existing list fragment or builds the fragments the first time. Other codes show the
 * network-error view (after a toast, returning early) or the generic error view.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

class ShareLinkActivity$ShareListResultReceiver extends ResultReceiver {
    final ShareLinkActivity activity;

    public ShareLinkActivity$ShareListResultReceiver(ShareLinkActivity shareLinkActivity,  Handler handler) {
        super(handler);
        this.activity = shareLinkActivity;
    }

    @Override
   protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Responses can arrive after the screen is closing; in that case no views are updated.
        if (this.activity.isFinishing()) {
            return;
        }
        Logger.info("ShareLinkActivity.ShareListResultReceiver", new StringBuilder().append("resultCode = ").append(resultCode).toString());
        if (this.activity.mMutilShareFileFragment != null) {
            this.activity.mMutilShareFileFragment.cancleLoading();
        }
        if (resultCode == 1) {
            this.activity.mEmptyView.setVisibility(8);
            // getParcelableArrayList returns null when the key is absent, and initFragment ignores
            // a null list, so the screen then keeps whatever it already shows.
            ArrayList<File> arrayList = resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT");
            this.activity.initFragment(arrayList);
        } else {
            if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
                this.activity.mLoadingDialog.cancel();
            }
            // Returns before the final cancel, which is why the dialog is also cancelled just
            // above.
            if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                ToastUtils.showAppToast(R.string.network_exception_message);
                this.activity.showNetError();
                return;
            }
            int errno = resultData.getInt("com.baidu.netdisk.EXTRA_ERROR");
            Logger.debug("ShareLinkActivity.ShareListResultReceiver", new StringBuilder().append("errno = ").append(errno).toString());
            this.activity.showError(errno);
        }

        // Runs on the success path and the generic-error path, so the dialog never outlives a
        // delivered result there.
        if (this.activity.mLoadingDialog != null && this.activity.mLoadingDialog.isShowing()) {
            this.activity.mLoadingDialog.cancel();
        }
    }
}
