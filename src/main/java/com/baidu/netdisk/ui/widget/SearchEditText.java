/*
 * Edit text that takes the searchEditTextStyle theme attribute as its default style and can switch
 * the level of its left compound drawable.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.baidu.xcloud.netdisk.R;

public final class SearchEditText extends BaiduEditText {
    /**
     * Levels passed to setLeftIcon.
     */
    public static final int LEFT_ICON_NOMAL = 0;
    public static final int LEFT_ICON_ONLINE = 1;
    
    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.searchEditTextStyle);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Sets the left drawable's level, such as LEFT_ICON_NOMAL or LEFT_ICON_ONLINE, so a
     * level-based drawable can change image; does nothing without a left drawable.
     */
    public void setLeftIcon(int level) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables[0] != null) {
            drawables[0].setLevel(level);
        }
    }
}
