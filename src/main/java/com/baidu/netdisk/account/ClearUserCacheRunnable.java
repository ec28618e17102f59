/*
 * Removes one account's cached sid and fid entries: a ResourcesProviderHelper and a
 * FileSystemProviderHelper are each built for the uid and cleared with the held Context, sid
 * first, then fid.
 */
package com.baidu.netdisk.account;

import android.content.Context;

import com.baidu.netdisk.provider.FileSystemProviderHelper;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;

class ClearUserCacheRunnable implements Runnable {

    final AccountUtils utils;
    final String uid;
    final Context context;

    ClearUserCacheRunnable(AccountUtils utils, String uid, Context context) {
        this.utils = utils;
        this.uid = uid;
        this.context = context;
    }

    @Override
    public void run() {
        // 删除sid
        ResourcesProviderHelper rHelper = new ResourcesProviderHelper(uid);
        rHelper.clearSid(context);
        // 删除fid
        FileSystemProviderHelper helper = new FileSystemProviderHelper(uid);
        helper.clearFid(context);
    }
}
