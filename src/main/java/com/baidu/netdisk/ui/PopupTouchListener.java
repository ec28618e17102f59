/*
 * Dismisses the menu on any touch and returns true, consuming the event so underlying views never
 * receive it.
 */
package com.baidu.netdisk.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

    final MyPopupMenu menu;

    PopupTouchListener(MyPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.menu.dismiss();
        return true;
    }
}
