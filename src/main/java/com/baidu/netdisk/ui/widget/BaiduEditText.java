/*
 * Wraps AutoCompleteTextView so that app layouts get a text field with the theme's edit-text
 * styling by default.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.baidu.xcloud.netdisk.R;

/**
 * The app's text field: an AutoCompleteTextView styled by the theme's editTextStyle.
 */
public class BaiduEditText extends AutoCompleteTextView {

    public BaiduEditText(Context context, AttributeSet attrs) {
        // This constructor is the one layout inflation uses. Passing R.attr.editTextStyle as the
        // default style attribute makes the theme's entry apply when the XML sets no style.
        this(context, attrs, R.attr.editTextStyle);
    }

    public BaiduEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
