/*
 * Makes a dialog ignore the back key by consuming it. Returning true swallows both its down and up
 * events, while every other key returns false and gets default handling.
 */
package com.baidu.netdisk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

    final MyNetdiskActivity activity;

    DialogKeyListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i,
            KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_BACK == i) {
            return true;
        }
        return false;
    }
}
