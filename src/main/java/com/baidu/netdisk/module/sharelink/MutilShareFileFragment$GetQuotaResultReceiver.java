/*
 * Receives the result of the quota request for the multi-file share fragment and updates its quota
 * view. On code 1 it reads the Quota parcelable from EXTRA_RESULT, shows the view, stores the
 * value in the fragment and recomputes the remaining space. On code 2 it marks the view as failed.
 * The fragment's mUserQuota and mQuota fields are written directly, so they must be set up before
 * a result can arrive.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.Quota;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/*
 * Quota信息获取接口回调
 */
class MutilShareFileFragment$GetQuotaResultReceiver extends ResultReceiver {
    final MutilShareFileFragment fragment;

    MutilShareFileFragment$GetQuotaResultReceiver(MutilShareFileFragment mutilShareFileFragment, Handler handler) {
        super(handler);
        this.fragment = mutilShareFileFragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Results that arrive after the fragment is detached are dropped, since the views and
        // context used below would be gone.
        if (this.fragment.isAdded()) {
            super.onReceiveResult(resultCode, resultData);
            // The loading state ends for every result code, including codes not handled below.
            this.fragment.mUserQuota.setIsStatusGettingSapce(false);
            switch (resultCode) {
                case 1:
                    // The cast assumes the sender stored a Quota under this key; a missing entry
                    // gives null, which is stored in mQuota as it is.
                    Quota result = (Quota) resultData.getParcelable("com.baidu.netdisk.EXTRA_RESULT");
                    // 0 is View.VISIBLE.
                    this.fragment.mUserQuota.setVisibility(0);
                    this.fragment.mQuota = result;
                    // Runs after mQuota is assigned, so the new value is used.
                    this.fragment.updateRemainSpace();
                    break;
                case 2:
                    this.fragment.mUserQuota.setIsStatusGetSpaceFailed(true);
                    // A network error also shows a toast. Any error code is passed to the common
                    // account handler.
                    if (FileSystemServiceHelper.hasNetworkError(resultData)) {
                        ToastUtils.showToast(this.fragment.getContext(), R.string.network_exception_message);
                    }
                    if (resultData.containsKey("com.baidu.netdisk.EXTRA_ERROR")) {
                        AccountUtils.getInstance().handleCommonError(this.fragment.getActivity(), resultData.getInt("com.baidu.netdisk.EXTRA_ERROR"));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
