/*
 * Finishes the follow action on one row of the hot-user list. The receiver is built with the row's
 * type, uk and position. Its result either hands off to the adapter's startFollowTask with FOLLOW
 * or rolls the row back by dropping its loading entry and redrawing the whole list. It reaches the
 * fragment through the adapter's fragment field.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * Receives the result of a follow request for the item at position. On success it passes type and
 * uk on to startFollowTask.
 */
class HotUserFragment$HotUserAdapter$AddFollowResultReceiver extends ResultReceiver
{
    final HotUserAdapter adapter;
    final int type;
    final String uk;
    /**
     * Serves both as the key deleted from mLoadingState and as the row passed to startFollowTask.
     */
    final int position;

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1)
        {
            // Marks the source activity for refresh, then starts the task with FOLLOW.
            adapter.fragment.mController.setIsSourceActivityNeedRefresh(true);
            adapter.startFollowTask(type, uk, RelationTypeEnum.FOLLOW, position);
        }
        else
        {
            // Every code other than 1 lands here. getBoolean returns false for a missing key, so a
            // bundle without the network flag shows no toast.
            boolean isNetworkError = resultData.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK");
            if (isNetworkError)
            {
                ToastUtils.showAppToast(R.string.network_exception_message);
            }
            // On failure the loading state at position is cleared and the list redrawn. Only
            // network errors show a toast.
            adapter.fragment.mLoadingState.delete(position);
            adapter.fragment.mHotUserAdapter.notifyDataSetChanged();
        }
    }

    HotUserFragment$HotUserAdapter$AddFollowResultReceiver(HotUserAdapter adapter, Handler handler, int type, String uk, int position)
    {
        super(handler);
        this.adapter = adapter;
        this.type = type;
        this.uk = uk;
        this.position = position;
    }
}
