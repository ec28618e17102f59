/*
 * Dialog callback tied to one header view: confirming forwards to the header's listener as a
 * relationship click when a listener is set, and cancelling does nothing.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import com.baidu.netdisk.ui.manager.DialogCtrListener;

class PullDownHeaderListener implements DialogCtrListener {

    final PullDownPersonalHomeHeaderView header;

    PullDownHeaderListener(PullDownPersonalHomeHeaderView header) {
        this.header = header;
    }

    @Override
    public void onConfirm() {
        if (header.mListener != null) {
            header.mListener.onRelationshipClick();
        }
    }

    @Override
    public void onCancel() {

    }

}
