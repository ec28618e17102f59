/*
 * Applies a completed follow or unfollow to local storage off the UI thread, then clears the row's
 * loading flag. doRelationChange adjusts the adapter's shared followCount by one and writes the
 * new count for followUk. Only if that write succeeds does it write the row's relation value.
 * onRelationChanged then drops the position from loadingStates and rebinds the list only when the
 * update returned false.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.provider.FileSystemProviderHelper;

class RelationChangeTask extends AsyncTask<Void, Void, Boolean> {

    final FollowListAdapter adapter;

    final RelationTypeEnum relation;

    final String followUk;

    final String uk;

    final int position;

    RelationChangeTask(FollowListAdapter adapter, RelationTypeEnum relation, String followUk, String uk, int position) {
        this.adapter = adapter;
        this.relation = relation;
        this.followUk = followUk;
        this.uk = uk;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return doRelationChange(params);
    }

    protected Boolean doRelationChange(Void... params) {
        final String userId = AccountUtils.getInstance().getBduss();
        FileSystemProviderHelper providerHelper = new FileSystemProviderHelper(userId);
        // FOLLOW adds one and any other relation subtracts one, e.g. a count of 10 becomes 11 or
        // 9; the in-memory count changes even if the writes then fail.
        if (relation == RelationTypeEnum.FOLLOW) {
            adapter.userInfo.followCount++;
        } else {
            adapter.userInfo.followCount--;
        }

        boolean result;
        // 更新总个数
        result = providerHelper.updateFollowCount(adapter.context, followUk, adapter.userInfo.followCount);
        if (!result) {
            // 更新失败返回
            return result;
        }
        return result = providerHelper.updateFollowRelation(adapter.context, followUk, uk, relation.valueOf());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRelationChanged(result);
    }

    protected void onRelationChanged(Boolean result) {
        super.onPostExecute(result);
        if (adapter.context == null) {
            // context 为空，直接返回
            return;
        }
        adapter.loadingStates.delete(position);
        if (!result) {
            adapter.notifyDataSetChanged();
        }
    }
}
