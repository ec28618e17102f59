/*
 * Extends IView to display Wap2NetdiskData and to close the view.
 */
package com.baidu.netdisk.ui.view;

import com.baidu.netdisk.ui.presenter.Wap2NetdiskData;

public interface IWap2NetdiskView extends IView {

    
    public void showData(Wap2NetdiskData info);
    
    public void closeView();
}
