package com.baidu.netdisk.ui.widget;

/**
 * 定义当前屏幕切换后监听者的方法
 *
 * 
 */
public interface UserGuideFlingLayout$OnUserGuidePageChangeListener {
    /**
     * 某屏幕被打开
     *
     * @param viewIndex
     */
    void onPageChanged(int viewIndex);
}
