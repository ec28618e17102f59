/*
 * Opens the personal page of a tapped fan. The adapter item at the clicked position is a Cursor,
 * and its uk column is passed to PersonalPageActivity as the param_uk extra.
 */
package com.baidu.netdisk.personalpage.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class FansItemClickListener implements AdapterView.OnItemClickListener {

    final FansListActivity activity;

    FansItemClickListener(FansListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Cursor cursor = (Cursor)parent.getAdapter().getItem(position);
        // A null item leaves nothing to open, so the tap is ignored.
        if(cursor!=null) {
            Intent intent = new Intent(activity.getContext(),PersonalPageActivity.class);
            intent.putExtra("param_uk",cursor.getString(cursor.getColumnIndex(
                    "uk")));
            activity.startActivity(intent);
        }
    }
}
