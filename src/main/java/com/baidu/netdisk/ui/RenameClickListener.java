/*
 * Forwards a click on the rename button to the activity's onButtonRename.
 */
package com.baidu.netdisk.ui;

import android.view.View;

class RenameClickListener implements View.OnClickListener {

    final MyNetdiskActivity activity;

    RenameClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.onButtonRename();
    }
}
