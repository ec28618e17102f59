/*
 * Builds a button from a centred TextView and a centred RotateImageView in one FrameLayout.
 * setStyle copies the text size, text colour and background from a style resource. startLoad and
 * stopLoad swap which child shows and toggle the enabled state, so they must be called in pairs.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

/**
 * Button whose label gives way to a spinning icon while its request runs (startLoad to
 * stopLoad); it takes no clicks meanwhile.
 */
public class ProgressButton extends FrameLayout {

    /** Sorted ascending, as obtainStyledAttributes needs. */
    private static final int[] STYLE_ATTRS = {android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.background};

    private final TextView mText;

    private final RotateImageView mLoading;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = new RotateImageView(context);
        mLoading.setImageResource(R.drawable.loading_icon);
        mLoading.setVisibility(View.GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    /**
     * Takes the text size, the text colour and the background of the given style.
     */
    public void setStyle(int styleId) {
        TypedArray a = getContext().obtainStyledAttributes(styleId, STYLE_ATTRS);
        // Indexes 0, 1 and 2 follow the order of STYLE_ATTRS. A value the style lacks leaves the
        // current setting as it is.
        if (a.hasValue(0)) {
            // The size arrives in pixels, so it is applied with COMPLEX_UNIT_PX to avoid a second
            // scaling.
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(0, 0));
        }
        ColorStateList textColor = a.getColorStateList(1);
        if (textColor != null) {
            mText.setTextColor(textColor);
        }
        Drawable background = a.getDrawable(2);
        if (background != null) {
            setBackgroundDrawable(background);
        }
        // Returns the TypedArray to the framework's pool, so it must not be read after this.
        a.recycle();
    }

    public void startLoad() {
        // setEnabled affects this frame only, not the child views.
        setEnabled(false);
        // INVISIBLE keeps the text's space, so the button keeps its size while the icon shows.
        mText.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
        mLoading.startRotate();
    }

    public void stopLoad() {
        mLoading.stopRotate();
        // GONE again, so the hidden icon takes no space.
        mLoading.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        setEnabled(true);
    }
}
