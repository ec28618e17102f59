/*
 * Loader callbacks that fetch the UserInfo for fragment.mUk and show it in the personal-page
 * header. onCreateLoader builds an ObjectCursorLoader on the FollowerUri user-info URI for the
 * current account's bduss, using UserInfo.FACTORY to turn rows into objects. onLoadFinished passes
 * the result to showUserInfo, which reads only the first row.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.network.model.UserInfo;
import com.baidu.netdisk.provider.FollowerUri;
import com.baidu.netdisk.provider.ObjectCursor;
import com.baidu.netdisk.provider.ObjectCursorLoader;

import android.net.Uri;

class UserInfoLoaderCallbacks implements LoaderManager.LoaderCallbacks<ObjectCursor<UserInfo>> {
    final PersonalPageListFragment fragment;

    UserInfoLoaderCallbacks(PersonalPageListFragment fragment) {
        this.fragment = fragment;
    }

    //加载用户信息完成
    @Override
    public void onLoadFinished(Loader<ObjectCursor<UserInfo>> loader, ObjectCursor<UserInfo> data) {
        showUserInfo(loader,data);
    }

    /**
     * Nothing to release here: showUserInfo keeps no field pointing at the cursor.
     */
    @Override
    public void onLoaderReset(Loader<ObjectCursor<UserInfo>> loader) {
    }

    //创建加载用户信息的Loader
    @Override
    public Loader<ObjectCursor<UserInfo>> onCreateLoader(int id, Bundle args) {
        Uri uri = FollowerUri.getUserInfoUri(AccountUtils.getInstance().getBduss(), fragment.mUk);
        return new ObjectCursorLoader<UserInfo>(fragment.getContext(),
                uri, null,null, null, null, UserInfo.FACTORY);
    }

    public void showUserInfo(Loader<ObjectCursor<UserInfo>>loader,ObjectCursor<UserInfo>data){
        // An empty cursor leaves the header untouched; otherwise the title listener, when set,
        // also receives the user's name.
        if(data.moveToFirst()){
            UserInfo userInfo = data.getObject();
            fragment.mPeasonalHomeHeaderView.setUserView(userInfo);
            if(fragment.mTitleStateChangeListener != null){
                fragment.mTitleStateChangeListener.onTitleChanged(userInfo.name);
            }
        }
    }


}
