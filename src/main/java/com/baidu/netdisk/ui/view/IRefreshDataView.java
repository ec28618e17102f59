/*
 * Generic view that receives a new value of type T through refreshData.
 */
package com.baidu.netdisk.ui.view;

public interface IRefreshDataView<T> extends IView {

    public abstract void refreshData(T data);

}
