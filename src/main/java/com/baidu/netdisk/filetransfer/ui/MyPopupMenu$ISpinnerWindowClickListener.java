package com.baidu.netdisk.filetransfer.ui;

import android.view.View;

/**
 * 多类型排序菜单 弹出框列表项点击时回调接口
 */
public interface MyPopupMenu$ISpinnerWindowClickListener {
    /**
     * 传输列表中popup menu 列表项点击事件监听代理
     *
     * @param view     被点击的view
     * @param id       列表项id
     * @param position 列表项位置
     */
    public void onSpinnerItemClick(View view, long id, int position);
}
