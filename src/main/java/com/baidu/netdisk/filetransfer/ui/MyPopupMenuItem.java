/*
 * Immutable once built: all three fields are final and only the constructor sets them.
 */
package com.baidu.netdisk.filetransfer.ui;

/**
 * 传输列表弹出菜单的一项：标题、图标和标识
 */
class MyPopupMenuItem {
    final String title;

    final int iconRes;

    final int id;

    MyPopupMenuItem(String title, int iconRes, int id) {
        this.title = title;
        this.iconRes = iconRes;
        this.id = id;
    }
}
