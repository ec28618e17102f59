/*
 * Forwards a click on the move button to the activity's onButtonMove.
 */
package com.baidu.netdisk.ui;

import android.view.View;

class MoveClickListener implements View.OnClickListener {

    final MyNetdiskActivity activity;

    MoveClickListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonMove();
    }
}
