/*
 * When run, hides the given TextView with GONE. Unlike INVISIBLE, GONE also gives up the view's
 * layout space.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.TextView;

class HideViewRunnable implements Runnable {

    final MyNetdiskActivity activity;
    final TextView view;

    HideViewRunnable(MyNetdiskActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
