/*
 * Handles the reply to an unfollow request made from NetdiskFollowView. It works on mCancelButton,
 * whereas AddFollowResultReceiver works on mFollowButton, and it sets the style directly instead
 * of starting the relationship query that a follow triggers.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class NetdiskFollowView$RemoveFollowResultReceiver extends ResultReceiver {

    final NetdiskFollowView view;

    NetdiskFollowView$RemoveFollowResultReceiver(NetdiskFollowView view, Handler handler) {
        super(handler);
        this.view = view;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The cancel spinner stops on any result. Success resets straight to NO_RELATIONSHIP
        // without rechecking, and failure shows a toast.
        view.mCancelButton.stopLoad();
        if (resultCode == 1) {
            view.setRelationshipStyle(-1);
            return;
        }
        ToastUtils.showAppToast(R.string.personalpage_remove_follow_failed);
    }
}
