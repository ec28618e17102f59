package com.baidu.devicesecurity.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 *
 * DialogUtil 弹出对话框统一管理类
 */
public class DialogUtil {

    public static ProgressDialog createWaitingProgressDialog(Context context, int strid,
            DialogInterface.OnCancelListener clickListener) {
        // The dialog is indeterminate, has an empty title and can be cancelled. Cancelling calls
        // clickListener.
        return ProgressDialog.show(context, "", context.getResources().getText(strid), true, true,
                clickListener);
    }

    /**
     * @param _dlg dlg to be dismissed
     */
    public static void dismissDialog(Dialog _dlg) {
        if (_dlg != null && _dlg.isShowing()) {
            _dlg.dismiss();
        }
    }

    /**
     * @param context context
     * @param pListener Listener when postive button is clicked
     * @param nListener Listener when negative button is clicked
     * @param titleId resouce id for title
     * @param verifyType verify type for this dialog.
     * @return Dialog
     */
    public static SecreteVerifyDialog createSecreteVerifyDialog(Context context,
            DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener,
            int titleId, short verifyType) {
        // Button labels are set only for the VERIFY_TYPE_* values of SecreteVerifyDialog.
        SecreteVerifyDialog dialog = new SecreteVerifyDialog(context, verifyType);
        dialog.setTitle(titleId);
        dialog.setPositiveButton(pListener);
        dialog.setNegativeButton(nListener);
        // show() triggers onCreate, which builds the views, so the returned dialog is already
        // visible and its fields are set.
        dialog.show();
        return dialog;
    }
    
    
    public static LoginDialog createLogindDialog(Context context,
            DialogInterface.OnClickListener pListener, DialogInterface.OnClickListener nListener) {
    	LoginDialog dialog = new LoginDialog(context);
        // The title is looked up by name in the com.baidu.netdisk package at runtime, so that
        // package must provide the string.
        dialog.setTitle(
    		context.getResources().getIdentifier(
    				"ds_title_login", "string", "com.baidu.netdisk"));
        dialog.setPositiveButton(pListener);
        dialog.setNegativeButton(nListener);
        dialog.show();
        return dialog;
    }
}
