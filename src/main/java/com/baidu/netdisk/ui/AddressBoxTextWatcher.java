/*
 * Handles typing in an address box: each edit first drops any selected address button, then, when
 * the text ends in ',' or ';', turns the text before it into a new button and clears the field.
 * All work happens in afterTextChanged, which reads and changes the AddressBox fields directly.
 */
package com.baidu.netdisk.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.netdisk.util.Logger;

class AddressBoxTextWatcher implements TextWatcher {

    final AddressBox box;

    AddressBoxTextWatcher(AddressBox box) {
        this.box = box;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // If an button is in selected status, remove it
        if (box.mSelectedButton != -1
                && !s.toString().equals("")) {
            box.removeButton();
            box.resetSelectedButton();
        }

        // The setText("") calls below fire this watcher again with empty text, and this return
        // ends that nested call.
        if (s == null || s.length() < 1) {
            return;
        }

        final int lastPos = s.length() - 1;
        final char key = s.charAt(lastPos);
        if (key == ',' || key == ';') {
            Logger.debug("AddressBox", "key = " + key + " text = " + s.toString());
            if (lastPos == 0) {
                box.mInput.setText("");
            } else {
                // The separator is stripped before checking: "abc;" gives the address "abc". A
                // lone separator just empties the field.
                final String address = s.toString().substring(0, lastPos);
                // An invalid address still becomes a button. Only the validity flag records the
                // failure. Type 0 is also marked invalid above 17 characters.
                if (!AddressBox.isValidAddress(box.mType, address)) {
                    box.mIsCurrentAddressValid = false;
                } else if (box.mType == 0
                        && address.length() > 17) {
                    box.mIsCurrentAddressValid = false;
                }
                box.mInput.setText("");
                box.addButton(address, address);
                box.setState(0);
            }
        }
    }
}
