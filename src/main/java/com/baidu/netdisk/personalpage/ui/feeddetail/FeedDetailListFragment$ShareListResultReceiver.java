/*
 * Receives the share-list result from the file-system service on the given handler and hands
 * control back to the fragment's cursor loader. On success the parcelable list is stored in
 * fragment.mFiles before the loader starts. On failure the loader still starts, so the provider
 * rows are shown.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * 
 * 类 ShareListResultReceiver 说明 分享列表消息通知
 * 
 */
class ShareListResultReceiver extends ResultReceiver {
    final FeedDetailListFragment fragment;

    public ShareListResultReceiver(FeedDetailListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    /**
     * 分享列表结果处理 如果fragment 为空或者已经Detached，不做任何操作
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Skips all work once the activity is gone or finishing, since the loader manager used
        // below belongs to it.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.mLoading.setVisibility(View.GONE);
            // Result code 1 is treated as success; any other code takes the failure path.
            if (resultCode == 1) {
                fragment.mFiles = resultData.getParcelableArrayList("com.baidu.netdisk.EXTRA_RESULT");
                fragment.getActivity().getSupportLoaderManager().initLoader(1, null, fragment);
            } else {
                fragment.getActivity().getSupportLoaderManager().initLoader(1, null, fragment);
                if (PersonalPageServiceLauncher.hasNetworkError(resultData)) {
                    ToastUtils.showAppToast(R.string.network_exception_message);
                }
            }
        }
    }
}
