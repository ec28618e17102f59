/*
 * Immutable value for one popup menu entry; its final fields are package-private, so they can be
 * read directly within this package.
 */
package com.baidu.netdisk.ui;

/**
 * 弹出菜单的一项：文字、图标（及选中时的图标）和标识
 */
public class PopupMenuItem {
    final String label;

    final int iconRes;

    final int selectedIconRes;

    final int id;

    /**
     * The same icon serves as the selected icon.
     */
    public PopupMenuItem(String label, int iconRes, int id) {
        this(label, iconRes, iconRes, id);
    }

    public PopupMenuItem(String label, int iconRes, int selectedIconRes, int id) {
        this.label = label;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.id = id;
    }
}
