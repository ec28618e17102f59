/*
 * Forwards a click on the delete button to the activity's onButtonDelete.
 */
package com.baidu.netdisk.ui;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final MyNetdiskActivity activity;

    DeleteClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onButtonDelete();
    }
}
