/*
 * When the watched view gains focus, sets the dialog window's soft input mode so the keyboard
 * stays visible; losing focus leaves the mode as it was.
 */
package com.baidu.netdisk.ui.widget;

import android.view.View;
import android.view.WindowManager;

class EditContentFocusListener implements View.OnFocusChangeListener {
    final EditContentDialog dialog;

    EditContentFocusListener(final EditContentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
