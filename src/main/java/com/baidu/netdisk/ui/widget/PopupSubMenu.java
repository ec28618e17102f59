package com.baidu.netdisk.ui.widget;

/**
 * The Interface PopupSubMenu.
 *
 * @description: childMenu 父类
 * @see SubPopupMenu
 * @see PopupMenu#addSubMenuItem(int, String)
 */
public interface PopupSubMenu {
}
