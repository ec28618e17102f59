/*
 * Handles the reply to the request for the signed-in user's uk. It first checks that the fragment
 * and its activity are still usable. On a success code it passes the uk to a nested receiver that
 * fetches the user info. On any other code it ends the chain and lets the fragment refresh again.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

/**
 * 获取uk后请求用户信息
 */
class FeedListFragment$MyUkResultReceiver extends android.os.ResultReceiver {

    /**
     * Owning fragment: its context starts the user-info request, and its mIsRefreshing flag is
     * cleared when the uk lookup does not return code 1.
     */
    final FeedListFragment feedListFragment;

    FeedListFragment$MyUkResultReceiver(FeedListFragment feedListFragment, android.os.Handler handler) {
        super(handler);
        this.feedListFragment = feedListFragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Drops the reply when the fragment is gone, detached from its activity or its activity is
        // finishing, so no follow-up request starts for a screen that is going away.
        if (null == this.feedListFragment || null == this.feedListFragment.getActivity() || this
                .feedListFragment.getActivity().isFinishing()) {
            return;
        }
        switch (resultCode) {
            case 1:
                // On code 1 the uk arrives under EXTRA_RESULT. Any other code ends the chain here
                // and clears mIsRefreshing, so a later refresh is not blocked.
                final String uk = resultData.getString("com.baidu.netdisk.personalpage.EXTRA_RESULT");
                com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher
                        .getUserInfo(this.feedListFragment.getContext(), new com.baidu.netdisk
                                .personalpage.ui.feedcard.FeedListFragment$MyUkResultReceiver$UserInfoResultReceiver(this, (new
                                android.os.Handler())), uk);
                break;
            default:
                this.feedListFragment.mIsRefreshing = false;
                break;
        }
    }
}
