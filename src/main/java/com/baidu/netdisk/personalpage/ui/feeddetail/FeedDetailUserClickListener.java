/*
 * Click listener that opens PersonalPageActivity for the user key held by the adapter, passing it
 * as the param_uk extra, unless that key is empty or is the signed-in user's personal-page uk.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.ui.PersonalPageActivity;

/**
 * 点击进入对应用户的个人主页（自己除外）
 */
class FeedDetailUserClickListener implements View.OnClickListener {

    final FeedDetailAdapter adapter;
    final Context context;

    FeedDetailUserClickListener(FeedDetailAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // mUK is read at click time; the comparison ignores case, so a key differing only in case
        // still counts as the current user and nothing opens.
        if (!TextUtils.isEmpty(adapter.mUK) && !adapter.mUK.equalsIgnoreCase(
                AccountUtils.getInstance().getPersonalPageUk())) {
            Intent intent = new Intent(context, PersonalPageActivity.class);
            intent.putExtra("param_uk", adapter.mUK);
            context.startActivity(intent);
        }
    }
}
