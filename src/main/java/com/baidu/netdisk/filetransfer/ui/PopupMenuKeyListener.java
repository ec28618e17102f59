/*
 * Closes the popup menu on the back key while it is showing and consumes that key; all other keys
 * pass through unhandled.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.KeyEvent;
import android.view.View;

class PopupMenuKeyListener implements View.OnKeyListener {
    final MyPopupMenu menu;

    PopupMenuKeyListener(MyPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && menu.isShowing()) {
            menu.dismiss();
            handled = true;
        }
        return handled;
    }
}
