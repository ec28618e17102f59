/*
 * Callback that receives a new title, called by FileListFragment on entering a folder.
 */
package com.baidu.netdisk.ui.widget;

public interface OnTitleChangedListener {
    void onTitleChanged(String title);
}
