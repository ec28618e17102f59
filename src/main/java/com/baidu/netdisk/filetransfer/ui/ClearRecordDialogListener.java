/*
 * Handles the buttons of the clear-record dialog: confirming calls refreshResources on the owning
 * fragment's presenter, and cancelling does nothing.
 */
package com.baidu.netdisk.filetransfer.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

class ClearRecordDialogListener implements DialogCtrListener {
    final ClearRecordClickListener parent;

    ClearRecordDialogListener(ClearRecordClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        parent.fragment.mPresenter.refreshResources();
    }

    @Override
    public void onCancel() {
    }
}
