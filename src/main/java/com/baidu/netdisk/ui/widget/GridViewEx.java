/*
 * Extends GridView with helpers over the framework's checked-position state.
 * getCheckedItemPositions never returns null, so the helpers and callers can read it without a
 * null check.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.GridView;

/**
 * GridView with shortcuts for its checked positions.
 */
public class GridViewEx extends GridView {

    public GridViewEx(Context context) {
        super(context);
    }

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True when position is checked in the current choice mode.
     */
    public boolean hasCheckId(int position) {
        // Relies on the non-null override below. A position never checked reads false.
        return getCheckedItemPositions().get(position);
    }

    public void setCurrentItemChecked(int position) {
        setItemChecked(position, true);
    }

    /**
     * Empty rather than null while no choice mode is set, so callers can count the checks.
     */
    @Override
    public SparseBooleanArray getCheckedItemPositions() {
        SparseBooleanArray checked = super.getCheckedItemPositions();
        return checked != null ? checked : new SparseBooleanArray();
    }

    public void setAllItemChecked(boolean checked) {
        // Makes one setItemChecked call per adapter position. In single-choice mode each call
        // unchecks the others, so only the last position stays checked. In mode none nothing
        // changes.
        for (int i = 0; i < getCount(); i++) {
            setItemChecked(i, checked);
        }
    }

    public void clearCurrentItemChecked(int position) {
        setItemChecked(position, false);
    }
}
