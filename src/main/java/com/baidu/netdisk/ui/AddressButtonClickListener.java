/*
 * Handles a tap on a recipient button in an AddressBox. Any pending input is first turned into a
 * button. The previously selected button gets back its normal or wrong background, chosen by its
 * validity flag. The tapped button then becomes the selected one, with a pressed background.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.Button;

import com.baidu.xcloud.netdisk.R;

final class AddressButtonClickListener implements android.view.View.OnClickListener {
    final AddressBox owner;

    AddressButtonClickListener(AddressBox addressbox) {
        owner = addressbox;
    }

    public void onClick(View view) {
        owner.addInput2Button();
        // -1 means no button was selected, so there is no earlier background to restore.
        if (owner.mSelectedButton != -1)
        if (owner.mIsAllAddressValid.get(owner.mSelectedButton).booleanValue())
            owner.mButtons.get(owner.mSelectedButton).setBackgroundDrawable(owner.mContext.getResources().getDrawable(R.drawable.ic_mess_receiver_btn_normal));
        else
            owner.mButtons.get(owner.mSelectedButton).setBackgroundDrawable(owner.mContext.getResources().getDrawable(R.drawable.ic_mess_receiver_btn_wrong));
        // mButtons and mIsAllAddressValid are read at the same index, so the two lists must stay
        // aligned.
        owner.mSelectedButton = owner.mButtons.indexOf((Button)view);
        if (owner.mIsAllAddressValid.get(owner.mSelectedButton).booleanValue())
            ((Button)view).setBackgroundDrawable(owner.mContext.getResources().getDrawable(R.drawable.ic_mess_receiver_btn_pressed));
        else
            ((Button)view).setBackgroundDrawable(owner.mContext.getResources().getDrawable(R.drawable.ic_mess_receiver_wrong_btn_pressed));
        owner.setCursorVisible(false);
    }
}
