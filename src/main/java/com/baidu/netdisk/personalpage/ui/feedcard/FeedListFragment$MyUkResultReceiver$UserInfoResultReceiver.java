/*
 * Closes the fragment's uk chain. After the user info request answers, code 1 sets the header
 * title and starts a pull-down fetch of the first page. Any other code ends the refresh state.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

/**
 * Second step of the uk chain: handles the user-info result.
 */
class FeedListFragment$MyUkResultReceiver$UserInfoResultReceiver extends android.os.ResultReceiver {

    final FeedListFragment$MyUkResultReceiver parentReceiver;

    FeedListFragment$MyUkResultReceiver$UserInfoResultReceiver(FeedListFragment$MyUkResultReceiver parent, android.os.Handler handler) {
        super(handler);
        this.parentReceiver = parent;
    }

    @Override
    protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
        // Unlike the other receivers, this one does not call super.onReceiveResult first. If the
        // fragment or its activity is gone or finishing, mIsRefreshing is left as it was.
        if (null == this.parentReceiver.feedListFragment || null == this.parentReceiver
                .feedListFragment.getActivity() || this.parentReceiver.feedListFragment
                .getActivity().isFinishing()) {
            return;
        }
        switch (resultCode) {
            case 1:
                // The username is known now, so the header title is set before the first page is
                // fetched.
                this.parentReceiver.feedListFragment.setFeedListHeadTitle();
                this.parentReceiver.feedListFragment.getDynamicFeedListFromServerWithPullDown();
                break;
            default:
                // On failure, mIsRefreshing is cleared so a later manual refresh is not blocked.
                this.parentReceiver.feedListFragment.mIsRefreshing = false;
                break;
        }
    }
}
