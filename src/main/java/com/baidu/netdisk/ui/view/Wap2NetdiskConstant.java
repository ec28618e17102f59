/*
 * Empty marker interface; the views here implement it without gaining members.
 */
package com.baidu.netdisk.ui.view;

public interface Wap2NetdiskConstant {
}
