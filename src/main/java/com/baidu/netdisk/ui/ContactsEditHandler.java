/*
 * Dispatches UI messages for ContactsPickActivity: 5 opens the edit dialog, 6 drives the
 * wrong-address tips, and any other message goes to the base Handler.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;

class ContactsEditHandler extends Handler {
    final ContactsPickActivity activity;

    ContactsEditHandler(ContactsPickActivity contactspickactivity) {
        activity = contactspickactivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 5:
                activity.showEditDialog();
                break;
            case 6:
                // An arg1 of 0 passes true and 1 passes false to showWrongAddressTips; any other
                // value does nothing.
                if (message.arg1 == 0)
                    activity.showWrongAddressTips(true);
                else if (message.arg1 == 1)
                    activity.showWrongAddressTips(false);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
