/*
 * Callback with no arguments, invoked when the popup menu has been dismissed.
 */
package com.baidu.netdisk.ui;

public interface MyPopupMenu$PopupWindowDismissListener
{
    void onPopupDismissed();
}
