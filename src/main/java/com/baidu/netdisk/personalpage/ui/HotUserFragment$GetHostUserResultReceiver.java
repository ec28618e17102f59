/*
 * Handles the service's reply to a hot-user list request and updates HotUserFragment's views. It
 * holds the fragment weakly and drops replies once the fragment is gone or being destroyed. On
 * success it attaches the category's cursor loader and records the category as loaded. On failure
 * it shows a toast and error text, falling back to the retry layout unless the category already
 * has rows.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.view.View;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 获取热门用户列表的回调
 */
class HotUserFragment$GetHostUserResultReceiver extends ResultReceiver {

    private WeakReference<HotUserFragment> fragmentRef;
    private boolean isPullDown;

    public HotUserFragment$GetHostUserResultReceiver(final HotUserFragment fragment, final boolean isPullDown) {
        // The Handler binds to the constructing thread's looper, so onReceiveResult runs on that
        // thread; the fragment builds its receivers in onCreateView.
        super(new Handler());
        fragmentRef = new WeakReference<HotUserFragment>(fragment);
        this.isPullDown = isPullDown;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        HotUserFragment fragment = fragmentRef.get();
        if (null == fragment || fragment.isDestroying()) {
            // fragment已被回收或正在销毁
            return;
        }

        // Only the pull-down receiver clears this flag, which lets HotUserFragment.onPullUp start
        // loading more again.
        if (isPullDown) {
            fragment.mIsPullDownRefresh = false;
        }
        fragment.mTextViewLoading.setVisibility(View.GONE);
        Logger.info("HotUserFragment", "onreceiver back");
        if (resultCode == 1) {
            // 刷新完成，记录下刷新时间
            fragment.mHotUserList.onRefreshComplete(true);

            ArrayList<Parcelable> result = resultData.getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT");
            fragment.mNetworkErrorLayout.setVisibility(View.GONE);
            int resultNum = result.size();

            if (resultNum == 0) {
                fragment.mHotUserList.setVisibility(View.VISIBLE);
            }

            // 创建当前选中的category的Loader
            fragment.initHotUserLoader(fragment);
            // Recording the category lets performCategorySelect reuse the loader instead of
            // refetching, and lets onDestroy destroy it.
            fragment.mIds.add(fragment.mCategory);

            // 15 matches HOTUSER_LIMIT: a reply of 7 rows is a short page, so the footer is hidden
            // and onPullUp ignores further pulls; a full 15 keeps the footer visible for loading
            // more.
            if (resultNum < 15) {
                fragment.mFooterView.showFooterRefreshMore();
                fragment.mFooterView.setVisibility(View.GONE);
            } else {
                fragment.mFooterView.showFooterRefreshMore();
                fragment.mFooterView.setVisibility(View.VISIBLE);
            }

        } else {
            // 请求失败
            fragment.mHotUserList.onRefreshComplete(false);

            if (resultData.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK")) {
                ToastUtils.showAppToast(R.string.network_exception_message);
                fragment.mErrorTips.setText(R.string.personalpage_network_inavailable);
            } else {
                ToastUtils.showAppToast(R.string.get_hotuser_failed);
                fragment.mErrorTips.setText(R.string.page_error);
            }

            // Keep the list when the adapter has rows and this category loaded successfully
            // before; otherwise replace it with the retry layout.
            if (fragment.mHotUserAdapter.getCount() > 0 && fragment.mIds.contains(fragment.mCategory)) {
                fragment.mHotUserList.setVisibility(View.VISIBLE);
            } else {
                fragment.mNetworkErrorLayout.setVisibility(View.VISIBLE);
                fragment.mHotUserList.setVisibility(View.GONE);
            }
        }
    }
}
