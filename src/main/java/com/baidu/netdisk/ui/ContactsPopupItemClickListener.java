/*
 * Handles a choice in the contacts edit popup. The popup is dismissed and its reference cleared
 * before anything else. Item 1 then deletes a recipient from the address box, if the box exists.
 */
package com.baidu.netdisk.ui;

import com.baidu.netdisk.ui.widget.PopupMenu;

import com.baidu.netdisk.ui.widget.PopupMenu$OnItemClickListener;
final class ContactsPopupItemClickListener implements PopupMenu$OnItemClickListener {
    final ContactsPickActivity activity;

    ContactsPopupItemClickListener(ContactsPickActivity contactspickactivity) {
        activity = contactspickactivity;
    }

    @Override
    public void onItemClick(int i) {
        activity.mEditPopupMenu.dismiss();
        activity.mEditPopupMenu = null;
        if (activity.mAddressBox != null)
            switch (i) {
                case 1:
                    activity.mAddressBox.deleteRecipient();
                    break;
            }
    }
}
