/*
 * Implements ICheckableItem on a RelativeLayout so that a list row can reflect checking through
 * setSelected, and selector drawables show the state. The choice mode must be set before checks
 * take effect.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * List row that takes the list's check state and shows it as its selected state. In choice mode
 * none it stays unchecked; switching to multiple or none clears the check.
 */
public class CheckableItemLayout extends RelativeLayout implements ICheckableItem {

    /**
     * Starts as none, so the row refuses every check until setChoiceMode changes the mode.
     */
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;

    private boolean mChecked;

    public CheckableItemLayout(Context context) {
        super(context);
    }

    public CheckableItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        // Only single mode keeps the current check. Multiple and none both reset it to false.
        if (mChoiceMode != ListView.CHOICE_MODE_SINGLE) {
            setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // For example, in mode none, setChecked(true) stores false and deselects the row. In
        // single or multiple mode it stores true and selects it.
        mChecked = checked && mChoiceMode != ListView.CHOICE_MODE_NONE;
        setSelected(mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
