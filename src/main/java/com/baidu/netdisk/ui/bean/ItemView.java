package com.baidu.netdisk.ui.bean;

import android.view.View;

/**
 * 作为ViewPager 的Item item要实现的接口
 */
public interface ItemView {
    /**
     * 返回Item的View
     */
    public View getView();
    /**
     * 回收Item的View
     */
    public void recycle();
}
