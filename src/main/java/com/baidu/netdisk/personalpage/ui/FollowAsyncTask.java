/*
 * Background task that writes a hot user's new relation to the local provider and then clears the
 * row's loading flag. doInBackground calls updateHotUserRelation with the uk, the category and the
 * relation value, through a FileSystemProviderHelper built with the account's BDUSS. onPostExecute
 * removes the position from the fragment's mLoadingState and redraws mHotUserAdapter when the
 * write returned false.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.AsyncTask;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.RelationTypeEnum;
import com.baidu.netdisk.provider.FileSystemProviderHelper;

class FollowAsyncTask extends AsyncTask<Void,Void,Boolean>{
    final HotUserAdapter adapter;
    final String uk;
    final int userCategory;
    final RelationTypeEnum relation;
    final int position;

    FollowAsyncTask(HotUserAdapter adapter,String uk, int userCategory, RelationTypeEnum relation, int position) {
        this.adapter=adapter;
        this.uk=uk;
        this.userCategory=userCategory;
        this.relation = relation;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return requestRelationChange(params);
    }



    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleResult(aBoolean);
    }

    protected Boolean requestRelationChange(Void... params) {
        String bduss = AccountUtils.getInstance().getBduss();
        FileSystemProviderHelper helper = new FileSystemProviderHelper(bduss);
        Boolean result = helper.updateHotUserRelation(adapter.getAdapterContext(),uk,userCategory,relation.valueOf());
        return result;
    }
    protected void handleResult(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The flag is cleared on both success and failure, so the next bind of this row stops the
        // spinner.
        adapter.fragment.mLoadingState.delete(position);
        // On failure, rebinding lets the button leave its loading state and show the relation
        // still in the cursor.
        if (!aBoolean) {
            adapter.fragment.mHotUserAdapter.notifyDataSetChanged();
        }
    }
}
