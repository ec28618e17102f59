/*
 * Shows a password dialog with confirm and cancel buttons, a show-password checkbox and a password
 * field, all found by resource name when the dialog is first created. The verify type given at
 * construction picks the button labels in initDialogView. The checkbox switches the field between
 * hidden and visible input. Button taps go to listeners the caller registers with
 * setPositiveButton and setNegativeButton, and callers read the entered text through getPassword.
 */
package com.baidu.devicesecurity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 *
 * Dialog for verifying the password in the function-close module
 */
public class SecreteVerifyDialog extends Dialog {

    /**
     * VERIFY_TYPE_CLOSEFUNCTION for close function in module
     */
    public static final int VERIFY_TYPE_CLOSEFUNCTION = 1;

    /**
     * VERIFY_TYPE_LOGOUT for logout in module
     */
    public static final int VERIFY_TYPE_LOGOUT = 2;
	
    Button mButtonPositive;
    Button mButtonNegative;
    CheckBox mCbShowPassword;
    /**
     * Assigned in onCreate, so getPassword works only after the dialog has been shown.
     */
    EditText mEtPassword;
    /**
     * mContext for context
     */
    Context mContext;

    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;

    /**
     * mVerifyType for what type is verified
     */
    short mVerifyType;

    /**
     * @param context
     *            Context..
     * @param theme
     *            int.
     */
    public SecreteVerifyDialog(Context context, int theme) {
        // This constructor leaves mVerifyType at 0, which matches no case in initDialogView, so
        // the buttons keep the labels from the layout.
        super(context, theme);
        this.mContext = context;
    }
    
    /**
     * @param context
     *            Context.
     * @param verifyType 
     *            short
     */
    public SecreteVerifyDialog(Context context, short verifyType) {
        super(context);
        this.mContext = context;
        // The short value is compared with the int VERIFY_TYPE constants: 1 for close-function and
        // 2 for logout.
        mVerifyType = verifyType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(mContext.getResources().getIdentifier(
                "dialog_closefunction", "layout", "com.baidu.netdisk"), null);
        setContentView(layout);
        mButtonPositive = (Button) layout.findViewById(mContext.getResources()
            .getIdentifier("button1", "id", "com.baidu.netdisk"));
        mButtonNegative = (Button) layout.findViewById(mContext.getResources()
            .getIdentifier("button2", "id", "com.baidu.netdisk"));
        mEtPassword = (EditText) layout.findViewById(mContext.getResources()
            .getIdentifier("et_password", "id", "com.baidu.netdisk"));
        mCbShowPassword = (CheckBox) layout.findViewById(mContext.getResources()
            .getIdentifier("checkbox_showpassword", "id", "com.baidu.netdisk"));
        // Must come after the findViewById calls, because it sets text on the buttons found just
        // above.
        initDialogView(mVerifyType);
        
        mCbShowPassword.setOnCheckedChangeListener(
        		new android.widget.CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the characters show as visible-password input; when unchecked,
				// they are masked again.
				if (isChecked) {
					mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		mButtonPositive.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap with no listener does nothing, and the dialog stays open unless the
				// listener dismisses it.
				if (positiveButtonClickListener != null) {
					positiveButtonClickListener.onClick(SecreteVerifyDialog.this,
							DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		mButtonNegative.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeButtonClickListener != null) {
					negativeButtonClickListener.onClick(SecreteVerifyDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});

    }

    private void initDialogView(short type) {
        switch (type) {
            case VERIFY_TYPE_LOGOUT:
		    	// setText receives the resource id found by name, so the label comes from that
		    	// string resource.
		    	mButtonNegative.setText(
		            mContext.getResources().getIdentifier(
		            		"ds_cancel", "string", "com.baidu.netdisk"));
		    	mButtonPositive.setText(
		            mContext.getResources().getIdentifier(
		            		"ds_Button_ok", "string", "com.baidu.netdisk"));
                break;
            // Both known types set the same two labels.
            case VERIFY_TYPE_CLOSEFUNCTION:
		    	mButtonNegative.setText(
		            mContext.getResources().getIdentifier(
		            		"ds_cancel", "string", "com.baidu.netdisk"));
		    	mButtonPositive.setText(
		            mContext.getResources().getIdentifier(
		            		"ds_Button_ok", "string", "com.baidu.netdisk"));
                break;
            default:
                break;
        }
    }
    
    /**
     * @param clickListener button positive button to be clicked in Listener DialogInterface.
     */
    public void setPositiveButton(final android.content.DialogInterface.OnClickListener clickListener) {
        // Replaces any earlier listener. The value is read when the button is tapped, so it may be
        // set after show().
        positiveButtonClickListener= clickListener;
    }

    /**
     * @param clickListener button negative button to be clicked in Listener DialogInterface
     */
    public void setNegativeButton(final android.content.DialogInterface.OnClickListener clickListener) {
        negativeButtonClickListener = clickListener;
    }
    
    /**
     * get password value in mEtPassword
     * @return String
     */
	public String getPassword() {
		// Returns the field's current text as typed, without trimming.
		return mEtPassword.getText().toString();
	}
}
