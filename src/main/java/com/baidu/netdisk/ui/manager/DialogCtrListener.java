package com.baidu.netdisk.ui.manager;

/**
 * Common dialog control callback interface
 */
public interface DialogCtrListener {
    /**
     * Called for confirm operation
     */
    void onConfirm();

    /**
     * Called for cancel operation
     */
    void onCancel();
}
