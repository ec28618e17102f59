/*
 * Base screen with a title bar that holds a title and left and right controls. Subclasses call
 * setupViews after setting their content view, then set the title, button text and clickability;
 * title clicks reach the overridable onLeftBtnClick and onRightBtnClick through onClick, and
 * subclasses call super.onClick before handling their own views.
 */
package com.baidu.sapi2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.xcloud.netdisk.R;

/**
 * 提供头部基本功能的Activity，头部包括标题和左侧返回键，提供了设置标题，按钮文字样式，相应按钮点击的方法。
 * 
 */
public abstract class TitleActivity extends BaseActivity implements View.OnClickListener {

    protected final static String TAG      = "sapi";                              // sapi组件tag

    protected TextView            mTitle;                               // 标题
    protected LinearLayout        mLeftBtn;                             // 左边的按钮
    protected Button              mRightBtn;                            // 右边的按钮

    /**
     * The three ids must exist in the subclass's layout, or registering the listeners fails on a
     * null view.
     */
    protected void setupViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (LinearLayout) findViewById(R.id.title_left_label_layout);
        mRightBtn = (Button) findViewById(R.id.title_btn_right);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    protected void onLeftBtnClick() {

    }

    protected void onRightBtnClick() {

    }

    @Override
    public void onClick(View v) {
        // The buttons are matched by reference, so this works only after setupViews has stored
        // them.
        if (v == mLeftBtn) {
            onLeftBtnClick();
        }
        else if (v == mRightBtn) {
            onRightBtnClick();
        }
    }

    public void setTitleText(final String text) {
        if (mTitle != null)
        	mTitle.setText(text);
    }

    public void setBtnVisibility(int left, int right) {
        // The left control's visibility is never changed; only its clickability follows whether
        // left equals VISIBLE. The right button's visibility is set directly.
        if (mLeftBtn != null)
        	mLeftBtn.setClickable(left == View.VISIBLE);
        if (mRightBtn != null)
        	mRightBtn.setVisibility(right);
    }

    public void setBtnText(int left, int right) {
        if (mLeftBtn != null) 
        {
        	
        }
        if (mRightBtn != null)
        	mRightBtn.setText(right);
    }

	public void setTitleText(int textResId) {
	    if (mTitle != null) {
	    	mTitle.setText(textResId);
	    }
	}
}
