/*
 * Reads the uk column from the Cursor that the adapter returns for the tapped position, and starts
 * PersonalPageActivity from the fragment with that value as the param_uk extra.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * 针对热门用户列表的点击事件监听器，跳转到对应用户的个人页
 */ 
class HotUserItemClickListener implements AdapterView.OnItemClickListener {
    final HotUserFragment hotUserFragment;

    HotUserItemClickListener(HotUserFragment _outter) {
        hotUserFragment = _outter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item is cast to Cursor, so the list's adapter must be cursor-based, as
        // HotUserAdapter is.
        Cursor cursor = (Cursor)parent.getAdapter().getItem(position);
        Intent intent = new Intent(hotUserFragment.getContext(),
                PersonalPageActivity.class);
        intent.putExtra("param_uk", cursor.getString(cursor
                .getColumnIndex("uk")));
        // Calling startActivity on the fragment delegates the launch to its host activity.
        hotUserFragment.startActivity(intent);
    }
}
