/*
 * Forwards a confirm button tap to onConfirm of the listener held statically in
 * FlowAlertDialog.mListener, which must already be set.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

/**
 * 流量提示弹出窗口确定按钮回调方法
 */
class FlowAlertConfirmClickListener implements View.OnClickListener {
    final FlowAlertDialog dialog;

    FlowAlertConfirmClickListener(FlowAlertDialog flowAlertDialog) {
        dialog = flowAlertDialog;
    }

    @Override
    public void onClick(View v) {

        FlowAlertDialog.mListener.onConfirm();
    }
}
