/*
 * Forwards a popup window's dismissal to the menu's dismissListener, if one is set. Without a
 * listener, nothing happens.
 */
package com.baidu.netdisk.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final MyPopupMenu menu;

    PopupDismissListener(MyPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onDismiss() {
        if (this.menu.dismissListener != null)
            this.menu.dismissListener.onPopupDismissed();
    }
}
