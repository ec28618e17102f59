/*
 * Shows one dot per page in a horizontal row. initIndexView builds the dots from the current
 * background ids, and selectedIndexView then recolours them as the page changes. The backgrounds
 * are drawable resource ids, and the setters affect only later calls.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.xcloud.netdisk.R;

/**
 * Row of dots, one per page, with the current page's dot drawn in the selected background.
 */
public class PageIndexView extends LinearLayout {

    /**
     * A resource id, not a Drawable. A change shows only at the next initIndexView or
     * selectedIndexView.
     */
    private int mNormalBackground = R.drawable.page_index_normal;

    private int mSelectedBackground = R.drawable.page_index_selected;

    private int mPagerCount;

    public PageIndexView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PageIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setIndexNormalBackground(int resId) {
        mNormalBackground = resId;
    }

    public void setIndexSelectedBackground(int resId) {
        mSelectedBackground = resId;
    }

    /**
     * Replaces the dots by count new ones, none selected.
     */
    public void initIndexView(int count) {
        removeAllViews();
        // A count of 0 leaves an empty row. mPagerCount always equals the number of dots made.
        mPagerCount = count;
        int margin = getResources().getDimensionPixelSize(R.dimen.page_index_margin);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setBackgroundResource(mNormalBackground);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin applies on both sides, so with a margin of 4 px neighbouring dots sit 8
            // px apart.
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
    }

    public void selectedIndexView(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0 to childCount - 1 leaves every dot normal.
            getChildAt(i).setBackgroundResource(i == index ? mSelectedBackground : mNormalBackground);
        }
    }

    public int getPagerCount() {
        return mPagerCount;
    }
}
