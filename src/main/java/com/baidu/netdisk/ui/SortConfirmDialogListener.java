package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

/**
 * On confirm, applies the sort position last stored in mSortRuleListPosition. That value is read
 * when the button is pressed. Cancel leaves the sort unchanged.
 */
class SortConfirmDialogListener implements DialogCtrListener {

    final MyNetdiskActivity activity;

    SortConfirmDialogListener(MyNetdiskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.handleSortChoice(activity.mSortRuleListPosition);
    }

    @Override
    public void onCancel() {

    }

}
