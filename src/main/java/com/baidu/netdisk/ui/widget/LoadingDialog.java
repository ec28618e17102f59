/*
 * Shows a modal loading dialog. The static show methods build it, show it, and return it so the
 * caller can dismiss it. The icon's spin is tied to the dialog's start and stop, so it runs only
 * while the dialog is on screen.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/**
 * Modal dialog with a spinning icon and a message, built from loading_dialog.
 */
public class LoadingDialog extends Dialog {

    private final RotateImageView mIcon;

    private final TextView mMessage;

    protected LoadingDialog(Context context, String message) {
        super(context, R.style.BaiduNetDiskDialogTheme);
        setContentView(R.layout.loading_dialog);
        mIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mMessage = (TextView) findViewById(R.id.loading_text);
        // A null message removes the text view from the layout. The one-argument show never passes
        // null; it uses R.string.loading.
        if (message == null) {
            mMessage.setVisibility(View.GONE);
        } else {
            mMessage.setText(message);
        }
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog build(Context context, String message) {
        return new LoadingDialog(context, message);
    }

    public static LoadingDialog show(Context context, String message) {
        LoadingDialog dialog = build(context, message);
        dialog.show();
        return dialog;
    }

    public static LoadingDialog show(Context context, int messageId) {
        // The string id is resolved through the given context before the dialog is built.
        return show(context, context.getString(messageId));
    }

    public static LoadingDialog show(Context context) {
        return show(context, context.getString(R.string.loading));
    }

    @Override
    protected void onStart() {
        // The spin restarts every time the dialog starts again after being hidden.
        super.onStart();
        mIcon.startRotate();
    }

    @Override
    protected void onStop() {
        mIcon.stopRotate();
        super.onStop();
    }
}
