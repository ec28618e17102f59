package com.baidu.netdisk.ui.widget.titlebar;

/**
 * 公用标题栏点击事件接口。
 */
public interface ICommonTitleBarClickListener {

    /**
     * 当右侧按钮被点击的时候回调。
     */
    void onRightButtonClicked();

    /**
     * 当返回按钮被点击的时候回调。
     */
    void onBackButtonClicked();
}
