/*
 * Supplies a page checkbox's starting checked state, read once by initCheckBox.
 */
package com.baidu.netdisk.ui.widget;

/**
 * ...helper
 *
 */
public interface UserGuidePageViewWithCheckBox$CheckBoxHelper {
    boolean isInitiallyChecked();
}
