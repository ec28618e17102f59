package com.baidu.netdisk.ui;

import android.view.View;

/**
 * Receives a tap on one row of the popup menu.
 */
public interface MyPopupMenu$IPopupwindowItemClickListener
{
    /**
     * 单击菜单内容项
     * 
     * @param view 当前view
     * @param id 具体项的ID
     * @param position 项的位置
     */
    void onPopupwindowItemClicked(View view, long id, int position);
}
