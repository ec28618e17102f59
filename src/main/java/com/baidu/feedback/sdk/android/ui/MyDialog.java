/*
 * Vertical layout with a message above an OK button, used as a dialog's content. The button gets
 * no listener here. The caller takes it through getSureBt and decides what a tap does, such as
 * closing the dialog.
 */
package com.baidu.feedback.sdk.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/** Content of the feedback screen's message dialogs: a text and an OK button. */
public class MyDialog extends LinearLayout {
    private final TextView titleText;
    private final Button sureBt;

    public MyDialog(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(32, 32, 32, 16);
        titleText = new TextView(context);
        titleText.setTextSize(16);
        addView(titleText);
        sureBt = new Button(context);
        sureBt.setText(R.string.feedback_ok);
        addView(sureBt);
    }

    /**
     * Each call replaces the whole text.
     */
    public void SetTitleText(String text) {
        titleText.setText(text);
    }

    public Button getSureBt() {
        return sureBt;
    }
}
