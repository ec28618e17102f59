/*
 * Watches the recipient input and, after every edit, calls checkAndUpdateRiceRightButtonState on
 * the activity. The two other TextWatcher callbacks do nothing, so the check runs once per
 * finished change.
 */
package com.baidu.netdisk.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 收件人输入变化后更新AddressBox的提示文字
 */
class AddressTextWatcher implements TextWatcher {
    final ContactsPickActivity activity;

    AddressTextWatcher(ContactsPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.checkAndUpdateRiceRightButtonState();
    }
}
