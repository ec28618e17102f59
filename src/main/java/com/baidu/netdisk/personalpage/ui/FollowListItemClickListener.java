/*
 * Opens PersonalPageActivity for the tapped row and passes the row's uk as the param_uk extra.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class FollowListItemClickListener implements AdapterView.OnItemClickListener {

    final FollowListActivity activity;

    FollowListItemClickListener(FollowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item is the cursor moved to this position, so reading uk gives this row's
        // value; a null item starts nothing.
        Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
        if (cursor != null) {
            Intent intent = new Intent(activity.getContext(), PersonalPageActivity.class);
            intent.putExtra("param_uk",
                    cursor.getString(cursor.getColumnIndex("uk")));
            activity.startActivity(intent);
        }
    }
}
