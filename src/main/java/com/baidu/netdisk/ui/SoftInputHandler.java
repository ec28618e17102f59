/*
 * Shows the soft keyboard for the AddressBox input field when any message arrives, using the input
 * method service from the owner's context; the message contents are not read.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class SoftInputHandler extends Handler {
    final AddressBox owner;

    SoftInputHandler(AddressBox addressbox) {
        owner = addressbox;
    }

    public void handleMessage(Message message) {
        InputMethodManager inputmethodmanager = (InputMethodManager)owner.mContext.getSystemService("input_method");
        inputmethodmanager.showSoftInput(owner.mInput, 0);
    }
}
