/*
 * Extends ListView with helpers for checking rows. getCheckedItemPositions never returns null, so
 * callers can count checks in any choice mode.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.ListView;

/**
 * The file lists' ListView; its rows (CheckableItemLayout) show the list's choice state, which
 * these shortcuts set.
 */
public class ListViewEx extends ListView {

    public ListViewEx(Context context) {
        super(context);
    }

    public ListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        // Makes one setItemChecked call per adapter position. In single-choice mode only the last
        // position stays checked, and in mode none nothing changes.
        for (int i = 0; i < getCount(); i++) {
            setItemChecked(i, checked);
        }
    }

    /**
     * Both shortcuts go through setItemChecked. In mode none it has no effect.
     */
    public void setCurrentItemChecked(int position) {
        setItemChecked(position, true);
    }

    public void clearCurrentItemChecked(int position) {
        setItemChecked(position, false);
    }
}
