/*
 * Background task that records a follow change from the fans list in the local provider.
 * doInBackground moves the owner's follow count, held in the adapter's UserInfo, up or down by one
 * and writes it through a FileSystemProviderHelper built with the account's BDUSS. It then writes
 * the fan row's new relation. onPostExecute clears that row's loading flag in the adapter and
 * redraws the list if the writes failed.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.provider.FileSystemProviderHelper;

class FansFollowAsyncTask extends AsyncTask<Void,Void,Boolean> {
    final String ownerUk;
    final RelationTypeEnum relation;
    final FansListAdapter adapter;

    final String uk;
    final int position;

    FansFollowAsyncTask(FansListAdapter adapter, RelationTypeEnum relation, String ownerUk, String uk, int position) {
        this.adapter = adapter;
        this.relation = relation;
        this.ownerUk = ownerUk;
        this.uk = uk;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return updateFollowState(voids);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    protected Boolean updateFollowState(Void... voids) {
        String bduss = AccountUtils.getInstance().getBduss();
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);

        // FOLLOW adds one and every other relation subtracts one, e.g. a count of 5 becomes 6 on
        // FOLLOW and 4 on any other value; the in-memory count changes even if the write below
        // returns false.
        if (relation == RelationTypeEnum.FOLLOW) {
            adapter.userInfo.followCount+=1;
        } else {
            adapter.userInfo.followCount-=1;
        }
        Boolean result = helper.updateFollowCount(adapter.context, ownerUk, adapter.userInfo.followCount);
        // The relation row is written only when the count update returned true; a false result
        // skips it and is returned unchanged.
        if (result) {
            result = helper.updateFansRelation(adapter.context, ownerUk, uk, relation.valueOf());
        }
        return result;
    }
    protected void handleResult(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // A null context skips all UI work, including clearing the loading flag.
        if (adapter.context != null) {
            adapter.loadingState.delete(position);
            // On failure notifyDataSetChanged rebinds the rows, and with the flag gone the button
            // stops its spinner and shows the relation still in the cursor.
            if (!aBoolean) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
