/*
 * Applies the outcome of one share-list page request to the owning PersonalPageListFragment by
 * writing its fields directly: mLoading, mInitLoader, mFooterView, mCurrentPage and mListView. On
 * success it starts the fragment's loader once, sets the footer from the page length and advances
 * the page counter. On failure it only shows a toast and resets the pull state. Because the
 * receiver is built with a Handler, onReceiveResult runs on that handler's thread.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * Handles one share list page reply. The refresh flag tells whether the header spinner or the
 * footer has to be reset.
 */
class PersonalPageListFragment$ShareListResultReceiver extends ResultReceiver {
    /**
     * Fragment whose views and paging state this receiver changes; the receiver holds it strongly
     * for as long as it lives.
     */
    final PersonalPageListFragment fragment;

    /**
     * Fixed when the request is sent, so every request needs its own receiver instance.
     */
    final boolean refresh;

    PersonalPageListFragment$ShareListResultReceiver(PersonalPageListFragment fragment, Handler handler, boolean refresh) {
        super(handler);
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // A reply that arrives after the activity is gone or finishing is dropped.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            // The loading indicator is hidden after a success and after a failure.
            this.fragment.mLoading.setVisibility(View.GONE);
            if (resultCode == 1) {
                // The list loader starts only after the first successful fetch, so the list is not
                // filled before any page has arrived.
                if (!this.fragment.mInitLoader) {
                    this.fragment.mInitLoader = true;
                    // Loader id 3 uses the fragment as its callbacks, and the mInitLoader flag
                    // limits this to one initLoader call per fragment.
                    this.fragment.getActivity().getSupportLoaderManager().initLoader(3,
                            null, this.fragment);
                }
                // A success must carry the parcelable list under this key, and its size is the
                // page length: for example, 25 items keep the footer shown and 7 items hide it.
                int count = resultData.getParcelableArrayList("com.baidu.netdisk.personalpage.EXTRA_RESULT").size();
                // Fewer than 25 items means this was the last page, so the footer is hidden.
                // Exactly 25 keeps the footer for another page.
                if (count < 25) {
                    this.fragment.mFooterView.showFooterRefreshMore();
                    this.fragment.mFooterView.setVisibility(View.GONE);
                } else {
                    this.fragment.mFooterView.showFooterRefreshMore();
                    this.fragment.mFooterView.setVisibility(View.VISIBLE);
                }
                // Any success advances the page, even one with zero items.
                this.fragment.mCurrentPage++;
                if (this.refresh) {
                    this.fragment.mListView.pullDownRefreshComplete();
                } else {
                    if (count <= 0) {
                        this.fragment.mFooterView.showFooterAddFollow();
                    }
                    this.fragment.mFooterView.showFooterRefreshMore();
                }
            } else {
                // The toast text depends on whether the launcher finds a network error in the
                // result bundle.
                if (PersonalPageServiceLauncher.hasNetworkError(resultData)) {
                    ToastUtils.showAppToast(R.string.network_exception_message);
                } else {
                    ToastUtils.showAppToast(R.string.personalpage_get_share_list_failed);
                }
                // A failure leaves mCurrentPage as it is, so a retry asks for the same offset
                // again.
                if (this.refresh) {
                    this.fragment.mListView.pullDownRefreshComplete();
                } else {
                    this.fragment.mFooterView.showFooterRefreshMore();
                }
            }
        }

    }
}
