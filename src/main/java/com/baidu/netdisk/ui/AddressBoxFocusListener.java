/*
 * Reacts to focus changes on an AddressBox view: losing focus while no change is in progress makes
 * the owner call updateLeft and then setState(1), and the event is then forwarded to the owner's
 * own listener if one is set.
 */
package com.baidu.netdisk.ui;

import android.view.View;

import com.baidu.netdisk.util.Logger;

final class AddressBoxFocusListener implements android.view.View.OnFocusChangeListener {
    final AddressBox owner;

    AddressBoxFocusListener(AddressBox addressbox) {
        owner = addressbox;
    }

    public void onFocusChange(View view, boolean flag) {
        Logger.info("debug_only_0310", (new StringBuilder()).append("onfocuschange").append(view).append(" ").append(flag).toString());
        synchronized (this) {
            // Only a focus loss while mInChange is false resets the box, and gaining focus changes
            // nothing here.
            if (!owner.mInChange && !flag) {
                Logger.info("debug_only_0310", (new StringBuilder()).append("on focus set state 1 updateleft").append(view).append(" ").append(flag).toString());
                owner.updateLeft();
                owner.setState(1);
            }
        }
        if (owner.mListener != null) {
            owner.mListener.onFocusChange(view, flag);
        }
    }
}
