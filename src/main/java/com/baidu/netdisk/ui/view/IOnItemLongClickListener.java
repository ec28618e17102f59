/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.baidu.netdisk.ui.view;

public interface IOnItemLongClickListener {

}
