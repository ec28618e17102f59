/*
 * Handles key presses in the AddressBox input field. Every event first clears the input's error
 * marker. On key-down, Enter turns the typed text into a button, and Delete on an empty field
 * removes the previous button. Every other key-down, including Delete while text remains, clears
 * the button selection.
 */
package com.baidu.netdisk.ui;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.netdisk.util.Logger;

/**
 * 用于处理键盘消息
 * 
 *
 */
class AddressBoxKeyListener implements View.OnKeyListener {
    final AddressBox box;

    AddressBoxKeyListener(final AddressBox box) {
        this.box = box;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        box.mInput.setError(null);
        Logger.d("onKeycodex", " " + v + " " + box.mInput.getText().toString());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                box.addInput2Button();
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                Logger.d("onKeycode", " " + v + " " + box.mInput.getText().toString());
                // 输入框内容是空
                if (box.mInput.getText().toString().equals("")) {
                    // 删除前一个按钮
                    box.removeButton();
                    box.resetSelectedButton();
                    // Returning true consumes this Delete, so the empty field gets no default
                    // handling for it. Every other path returns false and lets the view handle the
                    // key as usual.
                    return true;
                } else {
                    box.resetSelectedButton();
                }
            } else {
                box.resetSelectedButton();
            }
        }
        return false;
    }
}
