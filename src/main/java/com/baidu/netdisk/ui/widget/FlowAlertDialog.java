/*
 * A dialog-styled view meant to be shown as its own floating window rather than inside an
 * activity. init inflates the dialog layout, keeps its title, message and two buttons in a holder,
 * and prepares WindowManager parameters that callers fetch through getWindowManagerParams when
 * adding the view. setupDialog fills the texts from resource ids and wires both buttons to click
 * listeners that get this view. The DialogCtrListener those listeners can reach is kept in a
 * static field.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.xcloud.netdisk.R;

/**
 * 悬浮窗提示框控件
 */
public class FlowAlertDialog extends RelativeLayout {
    private DialogViewHolder viewHolder;

    private WindowManager.LayoutParams params;

    /**
     * Static, so it is shared by every instance; each setupDialog call replaces the listener for
     * all dialogs.
     */
    static DialogCtrListener mListener;

    public FlowAlertDialog(Context context) {
        super(context);
        init(context);
    }

    public FlowAlertDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util, null);
        addView(view);

        if (viewHolder == null) {
            viewHolder = new DialogViewHolder();
        }
        viewHolder.titleView = (TextView) view.findViewById(R.id.txt_confirmdialog_title);
        viewHolder.messageView = (TextView) view.findViewById(R.id.text_content);
        viewHolder.positiveButton = (Button) view.findViewById(R.id.dialog_button_ok);
        viewHolder.negativeButton = (Button) view.findViewById(R.id.dialog_button_cancel);

        params = new WindowManager.LayoutParams();
        // TYPE_PHONE puts the view in a system window above apps, which needs the overlay
        // permission.
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Dims whatever is behind the window to half brightness, per dimAmount 0.5.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.format = PixelFormat.TRANSLUCENT;
        params.dimAmount = 0.5f;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return params;
    }

    /**
     * All four arguments are string resource ids, resolved by setText(int).
     */
    public void setupDialog(int title, int message, int positive, int negative, DialogCtrListener listener) {
        viewHolder.titleView.setText(title);
        viewHolder.messageView.setText(message);
        viewHolder.positiveButton.setText(positive);
        viewHolder.negativeButton.setText(negative);
        
        mListener = listener;

        viewHolder.positiveButton.setOnClickListener(new FlowAlertConfirmClickListener(this));
        viewHolder.negativeButton.setOnClickListener(new FlowAlertCancelClickListener(this));
    }

}
