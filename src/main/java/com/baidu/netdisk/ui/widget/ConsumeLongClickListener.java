/*
 * Swallows long presses on a NumericEditText: onLongClick returns true for every long click, so
 * Android treats the press as handled and runs no default long-press action.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;

/**
 * 消费长按事件
 */
class ConsumeLongClickListener implements View.OnLongClickListener {
    final NumericEditText editText;

    ConsumeLongClickListener(NumericEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
