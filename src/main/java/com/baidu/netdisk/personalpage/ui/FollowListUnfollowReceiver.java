/*
 * Receives the result of one unfollow request started for the row at position in
 * FollowListAdapter. The constructor keeps the user's uk and name and the row position. On success
 * they go to adapter.executeRelationChange with RelationTypeEnum.NO_RELATION. On failure it shows
 * a toast only for network errors, then clears the row's loading state and redraws the list so the
 * row returns to its earlier look.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

final class FollowListUnfollowReceiver extends ResultReceiver{

    final String uk;
    final String name;
    final int position;
    final FollowListAdapter adapter;

    FollowListUnfollowReceiver(FollowListAdapter adapter, Handler handler, String uk, String name,
                               int position) {
        super(handler);
        this.adapter = adapter;
        this.uk = uk;
        this.name = name;
        this.position = position;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Skips the whole result once the adapter has no context left.
        if (adapter.context != null) {
            if (resultCode == 1) {
                adapter.executeRelationChange(uk, name, RelationTypeEnum.NO_RELATION, position);
            } else {
                if (resultData.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK")) {
                    ToastUtils.showAppToast(R.string.network_exception_message);
                }
                // The loading entry is keyed by the row position captured when the request was
                // made.
                adapter.loadingStates.delete(position);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
