/*
 * Declares no members. BaseQuickSettingsItemView implements it and defines set() itself.
 */
package com.baidu.netdisk.ui.widget.quicksettings;

public interface Setable {
}
