/*
 * Forwards a cancel button tap to onCancel of the listener held statically in
 * FlowAlertDialog.mListener.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

/**
 * 流量提示弹出窗口取消按钮回调方法
 */
class FlowAlertCancelClickListener implements View.OnClickListener {
    final FlowAlertDialog dialog;

    FlowAlertCancelClickListener(FlowAlertDialog flowAlertDialog) {
        dialog = flowAlertDialog;
    }

    @Override
    public void onClick(View v) {
        FlowAlertDialog.mListener.onCancel();
    }
}
