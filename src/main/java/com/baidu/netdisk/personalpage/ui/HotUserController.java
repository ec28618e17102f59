package com.baidu.netdisk.personalpage.ui;

/**
 * 供外部注册热门用户类型选择回调的控制接口.
 **/
public interface HotUserController {

    /**
     * 设定 {@link com.baidu.netdisk.personalpage.ui.HotUserActivity.HotUserCategorySelectTaker
     * HotUserCategorySelectTaker} 的实现.<br>
     *
     * @param delegate 通用类型用以提供对于类型选择的响应.
     **/
    void registerActionTaker(HotUserActivity.HotUserCategorySelectTaker delegate);

    /**
     * 设定外部的Activity是否需要刷新数据，首次设为true时发送关注广播.<br>
     *
     * @param isSourceActivityNeedRefresh 是否需要刷新的标志位.
     **/
    void setIsSourceActivityNeedRefresh(boolean isSourceActivityNeedRefresh);

    /**
     * 反设定 {@link com.baidu.netdisk.personalpage.ui.HotUserActivity.HotUserCategorySelectTaker
     * HotUserCategorySelectTaker}.<br>
     **/
    void unregisterActionTaker();
}
