/*
 * A dialog with a title, a message, a length-limited text field and two buttons, all built from
 * one inflated layout. Callers get an instance from build, then fill in texts and click listeners
 * through the setters, or reach the field and buttons through the getters. Every view field is
 * looked up once in the constructor, so each setter depends on those ids being present in the
 * layout.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

public class EditContentDialog extends Dialog {

    private static final String TAG = "EditContentDialog";

    private LengthLimitedEditText mEditText;

    private Button mRightBtn;

    private Button mLeftBtn;

    private TextView mTitle;

    private TextView mContent;

    /**
     * Protected, so outside the package and subclasses instances come from build.
     */
    protected EditContentDialog(Context context) {
        super(context, R.style.BaiduNetDiskDialogTheme);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View textEntryView = factory.inflate(R.layout.dialog_edit_content_layout, null);
        this.setContentView(textEntryView);
        mEditText = (LengthLimitedEditText)findViewById(R.id.folder_name);
        // Places the cursor after any text the layout already holds, so typing appends rather than
        // inserting at the start.
        final int selectIndex = mEditText.getText().length();
        mEditText.setSelection(selectIndex);
        mEditText.setOnFocusChangeListener(new EditContentFocusListener(this));

        mRightBtn = (Button)findViewById(R.id.alertdialog_btn_create);
        mLeftBtn = (Button)findViewById(R.id.alertdialog_btn_cancel);
        mTitle = (TextView)findViewById(R.id.txt_confirmdialog_title);
        mContent = (TextView)findViewById(R.id.text_content);

        // A tap outside the dialog window does not close it.
        setCanceledOnTouchOutside(false);
    }

    public static EditContentDialog build(Context context) {
        EditContentDialog sEditContentDialog = new EditContentDialog(context);
        return sEditContentDialog;
    }

    /**
     * Overridden so the text goes to the layout's own title view rather than the window title; the
     * int overload below does the same with a string resource.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int title) {
        mTitle.setText(title);
    }

    public void setContent(int content) {
        mContent.setText(content);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setLeftBtnText(String text) {
        mLeftBtn.setText(text);
    }

    public void setLeftBtnText(int textId) {
        mLeftBtn.setText(textId);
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

    /**
     * Gives callers the field so they can read the entered text or adjust it before or after
     * showing.
     */
    public LengthLimitedEditText getEditText() {
        return mEditText;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }

    /**
     * Returns the left button, the same one that setLeftBtnText and setLeftBtnOnClickListener act
     * on.
     */
    public Button getCancelBtn() {
        return mLeftBtn;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
