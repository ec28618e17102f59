/*
 * Highlights the tapped category and switches the activity to it. The highlight and a statistics
 * event carrying the category value happen on every tap. takeAction runs only when the category
 * differs from mCurrentCategory, so tapping the current one again reloads nothing.
 */
package com.baidu.netdisk.personalpage.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.Logger;

class HotUserCategoryClickListener implements AdapterView.OnItemClickListener {

    final HotUserActivity activity;

    HotUserCategoryClickListener(HotUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        activity.mCategoryAdapter.setSelectedPosition(pos);

        // 读取点击值
        Cursor cursor = (Cursor)activity.mCategoryAdapter.getItem(pos);
        // The adapter returns its cursor moved to pos, so this reads the tapped row's category.
        final int category = cursor.getInt(cursor.getColumnIndex("category"));
        Logger.debug("HotUserActivity", "currentcategory=" + activity.mCurrentCategory + " category=" + category);

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "PersonalPage_HotUser_Catory_Click", String.valueOf(category));

        if (activity.mCurrentCategory != category) {
            activity.mCurrentCategory = category;
            // 执行点击动作
            activity.takeAction(activity.mCurrentCategory);
        }
    }
}
