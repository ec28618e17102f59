/*
 * Finishes the unfollow action on one hot-user row, mirroring the follow receiver. Code 1 passes
 * the row's type, uk and position to startFollowTask with NO_RELATION. Any other code removes the
 * row's loading entry and redraws the list, and adds a toast only when the reply flags a network
 * error.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

/**
 * Receives the result of an unfollow request for the item at position. On success it passes type
 * and uk on to startFollowTask.
 */
class HotUserFragment$HotUserAdapter$RemoveFollowResultReceiver extends ResultReceiver
{
    final HotUserAdapter adapter;
    final int type;
    final String uk;
    /**
     * Index of the row whose loading state this reply ends.
     */
    final int position;

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == 1) {
          // Unlike the follow receiver, this does not mark the source activity for refresh.
          adapter.startFollowTask(type, uk, RelationTypeEnum.NO_RELATION, position);
        }else {
          // getBoolean falls back to false when the key is absent, so a failure bundle without the
          // flag stays silent.
          boolean isNetworkError = resultData.getBoolean("com.baidu.netdisk.personalpage.ERROR_NETWORK");
          if (isNetworkError){
            ToastUtils.showAppToast(R.string.network_exception_message);
          }
          // Clearing the loading state and redrawing ends the item's spinner. Only network errors
          // show a toast.
          adapter.fragment.mLoadingState.delete(position);
          adapter.fragment.mHotUserAdapter.notifyDataSetChanged();
        }
    }

    HotUserFragment$HotUserAdapter$RemoveFollowResultReceiver(HotUserAdapter adapter, Handler handler, int type, String uk, int position)
    {
        super(handler);
        this.adapter = adapter;
        this.type = type;
        this.uk = uk;
        this.position = position;
    }
}
