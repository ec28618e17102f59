/*
 * Shows a login dialog whose layout and two buttons are looked up by resource name, and passes
 * button taps on to listeners the caller registers. setPositiveButton and setNegativeButton only
 * store the listeners, and they are read when a button is tapped. That means they can be set
 * before or after show(). onCreate, which wires the buttons, runs when the dialog is first shown.
 */
package com.baidu.devicesecurity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

/**
 *
 * Dialog for login.
 */
public class LoginDialog extends Dialog {

    Button mButtonPositive;
    Button mButtonNegative;
    /**
     * mContext for context
     */
    Context mContext;

    private DialogInterface.OnClickListener positiveButtonClickListener;
    private DialogInterface.OnClickListener negativeButtonClickListener;

    /**
     * @param context
     *            Context..
     * @param theme
     *            int.
     */
    public LoginDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }
    /**
     * @param context
     *            Context
     */
    public LoginDialog(Context context) {
        super(context);
        this.mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getIdentifier looks up the layout by name in a fixed package and returns 0 if that
        // package has no such resource.
        View layout = inflater.inflate(mContext.getResources().getIdentifier(
        		"dialog_login", "layout", "com.baidu.netdisk"), null);
        setContentView(layout);
        mButtonPositive = (Button) layout.findViewById(mContext.getResources()
            .getIdentifier("button1", "id", "com.baidu.netdisk"));
        mButtonNegative = (Button) layout.findViewById(mContext.getResources()
            .getIdentifier("button2", "id", "com.baidu.netdisk"));
		mButtonPositive.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap with no listener set does nothing. The dialog is not dismissed here, so
				// the listener must dismiss it if needed.
				if (positiveButtonClickListener != null) {
					positiveButtonClickListener.onClick(LoginDialog.this,
							DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		mButtonNegative.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeButtonClickListener != null) {
					negativeButtonClickListener.onClick(LoginDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});

    }
    
    /**
     * @param clickListener button positive button to be clicked in Listener DialogInterface.
     */
    public void setPositiveButton(final android.content.DialogInterface.OnClickListener clickListener) {
        // Overwrites any earlier listener. Passing null turns the positive button's action off.
        positiveButtonClickListener= clickListener;
    }

    /**
     * @param clickListener button negative button to be clicked in Listener DialogInterface
     */
    public void setNegativeButton(final android.content.DialogInterface.OnClickListener clickListener) {
    	negativeButtonClickListener = clickListener;
    }
}
