package com.baidu.netdisk.ui.manager;

/**
 * 广告View和里面的控件状态监听
 * 
 */
public interface AddmanListener {

}
