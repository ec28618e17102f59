package com.baidu.netdisk.ui.widget.titlebar;

/**
 * Mynetdisk标题栏点击事件接口。
 */
public interface IMynetdiskTitleBarClickListener extends ICommonTitleBarClickListener {

    /**
     * 当左侧按钮被点击的时候回调。
     */
    void onLeftButtonClicked();

}
