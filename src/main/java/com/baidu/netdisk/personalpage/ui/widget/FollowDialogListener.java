package com.baidu.netdisk.personalpage.ui.widget;

import android.view.View;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.widget.ProgressButton;

/*
 * Due to variety flavors dialog will be show when unfollowed
 * The listener is implements from DialogCtrListener
 * When the dialog(onDialogListener) has been done;this is the execution
 */
class FollowDialogListener implements DialogCtrListener {

    final NetdiskFollowView followView;
    final View followButton;

    /**
     * pClickView must be a ProgressButton, because onConfirm casts it.
     */
    FollowDialogListener(NetdiskFollowView pFollowView, View pClickView){
        this.followView = pFollowView;
        this.followButton = pClickView;
    }

    /*
     * Invoking when click OK
     */
    @Override
    public void onConfirm() {
        //remove follow
        followView.removeFollow(followView.mUK);
        ((ProgressButton)followButton).startLoad();
    }

    /*
     * Invoking when click CANCEL
     */
    @Override
    public void onCancel() {

    }

}
