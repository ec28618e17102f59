/*
 * Handles the reply to a follow request made from NetdiskFollowView and updates that view. The
 * follow button's spinner stops, then a success starts a fresh relationship query for uk, while a
 * failure shows a toast.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class NetdiskFollowView$AddFollowResultReceiver extends ResultReceiver {

    final NetdiskFollowView view;

    /**
     * User key that is passed back to getPersonalRelationShip after a follow succeeds.
     */
    final String uk;

    NetdiskFollowView$AddFollowResultReceiver(NetdiskFollowView view, Handler handler, String str) {
        super(handler);
        this.view = view;
        uk = str;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The spinner stops on every result. Success refetches the relationship instead of
        // assuming one, because following a fan gives mutual follow rather than one-sided.
        view.mFollowButton.stopLoad();
        if (resultCode == 1) {
            // 重新获取关注状态
            view.getPersonalRelationShip(uk);
            return;
        }
        ToastUtils.showAppToast(R.string.personalpage_add_follow_failed);
    }
}
