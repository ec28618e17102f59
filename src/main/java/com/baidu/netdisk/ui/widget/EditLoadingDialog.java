/*
 * Builds a themed dialog that asks for one line of input and then shows progress while the input
 * is processed. The constructor finds every view by id in its layout, so the layout must provide
 * all of them. Callers set the title, the button texts and the listeners, then call
 * switch2LoadingMode when submitting. dismiss stops the spinner in every case.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/**
 * Dialog with a title, an icon, a LengthLimitedEditText and two buttons that switches to a
 * loading view once the input is submitted. Built from dialog_edit_loading_layout.
 */
public class EditLoadingDialog extends Dialog {

    private final LengthLimitedEditText mEditText;

    private final Button mRightBtn;

    private final Button mLeftBtn;

    private final TextView mTitle;

    private final View mIcon;

    private final View mEditLayout;

    private final View mLoadingLayout;

    private final RotateImageView mLoadingIcon;

    private final TextView mLoadingText;

    /**
     * Protected, so outside subclasses create dialogs through build. The final fields are all
     * assigned here, and a missing id or a wrong view type fails at construction.
     */
    protected EditLoadingDialog(Context context) {
        super(context, R.style.BaiduNetDiskDialogTheme);
        setContentView(R.layout.dialog_edit_loading_layout);
        mEditText = (LengthLimitedEditText) findViewById(R.id.folder_name);
        // The focus listener receives this dialog, so it can reach the dialog's views.
        mEditText.setOnFocusChangeListener(new EditLoadingFocusListener(this));
        mRightBtn = (Button) findViewById(R.id.alertdialog_btn_create);
        mLeftBtn = (Button) findViewById(R.id.alertdialog_btn_cancel);
        mTitle = (TextView) findViewById(R.id.txt_confirmdialog_title);
        mIcon = findViewById(R.id.dialog_icon);
        mEditLayout = findViewById(R.id.edit_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mLoadingIcon = (RotateImageView) findViewById(R.id.loading_icon);
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        // A tap outside does not cancel the dialog. The back key is not affected by this setting.
        setCanceledOnTouchOutside(false);
    }

    public static EditLoadingDialog build(Context context) {
        return new EditLoadingDialog(context);
    }

    /**
     * Both overloads write to the layout's own title view rather than the window title that
     * Dialog.setTitle normally sets.
     */
    @Override
    public void setTitle(int title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void hideIcon() {
        mIcon.setVisibility(View.GONE);
    }

    public void setLoadingText(int textId) {
        mLoadingText.setText(textId);
    }

    public void setRightBtnText(int textId) {
        mRightBtn.setText(textId);
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    public LengthLimitedEditText getEditText() {
        return mEditText;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }

    /**
     * Hides the input and the buttons and spins the loading icon until the dialog is dismissed.
     */
    public void switch2LoadingMode() {
        mEditLayout.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingIcon.startRotate();
    }

    @Override
    public void dismiss() {
        // The spin stops before the dialog goes, even when loading mode was never entered.
        // Clearing an absent animation has no effect.
        mLoadingIcon.stopRotate();
        super.dismiss();
    }
}
