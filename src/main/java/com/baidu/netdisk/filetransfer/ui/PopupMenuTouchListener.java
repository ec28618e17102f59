/*
 * Closes the popup menu on any touch event it receives, whatever its action, and consumes the
 * event.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupMenuTouchListener implements View.OnTouchListener {
    final MyPopupMenu menu;

    PopupMenuTouchListener(MyPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        //关闭菜单并消耗触摸事件
        menu.dismiss();
        return true;
    }
}
