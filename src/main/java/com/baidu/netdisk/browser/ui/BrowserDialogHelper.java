/*
 * Builds and shows a dialog on top of CommonDialogHelper's base dialog, adding an optional cancel
 * button and an HTML body. Taps on the cancel button or the body report to the inherited listener
 * field and then dismiss the dialog.
 */
package com.baidu.netdisk.browser.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.xcloud.netdisk.R;

public class BrowserDialogHelper extends CommonDialogHelper {
    
    public Dialog buildDialog(
            Activity context, String title, String content, 
            String okText, String cancelText, boolean isShowCancelButton) {
        Dialog dialog = createBaseDialog(context, title, okText);
        Button cancelButton = (Button)dialog.findViewById(R.id.dialog_button_cancel);
        ImageView verticalLine = (ImageView) dialog.findViewById(R.id.vertical_line);
        if (isShowCancelButton){
            // A null or empty cancelText falls back to the platform's standard Cancel string.
            String cancelString = TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel):cancelText;
            cancelButton.setText(cancelString);
            cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
        }else {
            //隐藏取消按钮
            cancelButton.setVisibility(View.GONE);
            // The divider is hidden together with the button so it is not left standing on its
            // own.
            verticalLine.setVisibility(View.GONE);
        }
        TextView httpUrl = (TextView) dialog.findViewById(R.id.text_content);
        httpUrl.setText(Html.fromHtml(content));
        // LinkMovementMethod makes links in the HTML content clickable; a tap on the text also
        // fires onConfirm through DialogContentClickListener.
        httpUrl.setMovementMethod(LinkMovementMethod.getInstance()); 
        httpUrl.setOnClickListener(new DialogContentClickListener(this, dialog));
        // The dialog is already showing when it is returned.
        dialog.show();
        return dialog;
    }
}
