/*
 * Handles a click by putting the AddressBox back to state 0, and calls setState only when mState
 * is not already 0.
 */
package com.baidu.netdisk.ui;

import android.view.View;

/**
 * Listener将AddressBox状态重置为0
 */
class AddressBoxResetListener implements View.OnClickListener {

    final AddressBox addressBox;

    AddressBoxResetListener(AddressBox addressBox) {
        this.addressBox = addressBox;
    }

    @Override
    public void onClick(final View v) {
        if (addressBox.mState != 0) {
            addressBox.setState(0);
        }
    }
}
