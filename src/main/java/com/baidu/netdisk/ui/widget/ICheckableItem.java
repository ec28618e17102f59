/*
 * Adds a choice mode, one of three int constants 0 to 2, to Checkable.
 */
package com.baidu.netdisk.ui.widget;

import android.widget.Checkable;

public interface ICheckableItem extends Checkable {
    int CHOICE_MODE_NONE = 0;
    int CHOICE_MODE_SINGLE = 1;
    int CHOICE_MODE_MULTIPLE = 2;

    void setChoiceMode(int choiceMode);
}
