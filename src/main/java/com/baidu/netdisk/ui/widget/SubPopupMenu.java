/*
 * A popup menu used as a child of another menu, behaving like its parent class except that it
 * returns its own sub-menu animation style.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;

import com.baidu.xcloud.netdisk.R;

class SubPopupMenu extends PopupMenu implements PopupSubMenu {

    /**
     * construct
     *
     * @param context Context
     */
    public SubPopupMenu(final Context context) {
        super(context);
    }

    @Override
    int getAnimationStyle() {
        return R.style.Yi_Animation_PopupSubMenu;
    }
}
