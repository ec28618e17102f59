/*
 * Click handler that opens PersonalPageActivity for the uk held in adapter.mUK, passed as the
 * param_uk extra. mUK is read at click time. Nothing happens when mUK is empty or equals, ignoring
 * case, the signed-in account's personal-page uk.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.personalpage.ui.PersonalPageActivity;

/**
 * A click listener to open user's personal page, if user is not myself
 *
 */
class UserPageClickListener implements View.OnClickListener {
	
	final AlbumOperationAdapter adapter;
	final Context context;

	UserPageClickListener(final AlbumOperationAdapter adapter, final Context context) {
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(adapter.mUK) && !adapter.mUK.equalsIgnoreCase(AccountUtils.getInstance().getPersonalPageUk())) {
			Intent intent = new Intent(context, PersonalPageActivity.class);
			intent.putExtra("param_uk", adapter.mUK);
			context.startActivity(intent);
		}
	}

}
