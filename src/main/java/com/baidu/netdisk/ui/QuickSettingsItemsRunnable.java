/*
 * Calls set() on every item view in the activity's itemList, in list order, and runs
 * processUserGuideResult only after all of them.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.widget.quicksettings.BaseQuickSettingsItemView;

class QuickSettingsItemsRunnable implements Runnable {

    private final QuickSettingsActivity activity;

    QuickSettingsItemsRunnable(QuickSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        for (BaseQuickSettingsItemView item : activity.itemList) {
            item.set();
        }
        activity.processUserGuideResult();
    }

}
