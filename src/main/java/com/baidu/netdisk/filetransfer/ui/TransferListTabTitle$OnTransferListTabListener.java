/*
 * Callbacks from the transfer title bar to the list that owns its edit mode.
 */
package com.baidu.netdisk.filetransfer.ui;

public interface TransferListTabTitle$OnTransferListTabListener {
    void onEditModeSelectBtnClick(final boolean selectAll);
    void onBack2NormalMode();
    MyPopupMenu creatPopMenu();
}
