/*
 * Adds picked contacts to the address box. Message 0 carries a string array and an arg1 that
 * places the entry within a batch. Calls to beginAddRecipients and endAddRecipients bracket that
 * batch.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;

class ContactsResultHandler extends Handler {
    final ContactsPickActivity activity;

    ContactsResultHandler(ContactsPickActivity contactspickactivity) {
        activity = contactspickactivity;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                int i = message.arg1;
                // obj must be a String[] with at least two items: index 0 goes to checkAddress and
                // is passed second to addButtons, and index 1 is passed first.
                String astring[] = (String[])message.obj;
                activity.checkAddress(activity.share_kind, astring[0]);
                // 0 is a single entry wrapped in both begin and end, 1 opens a batch, 2 adds
                // inside it and 3 closes it; each of these adds a button and calls setState(0).
                // Any other arg1 adds nothing, although checkAddress has already run.
                switch(i) {
                    case 0:
                        activity.mAddressBox.beginAddRecipients();
                        activity.mAddressBox.addButtons(astring[1], astring[0]);
                        activity.mAddressBox.setState(0);
                        activity.mAddressBox.endAddRecipients();
                        break;
                    case 1:
                        activity.mAddressBox.beginAddRecipients();
                        activity.mAddressBox.addButtons(astring[1], astring[0]);
                        activity.mAddressBox.setState(0);
                        break;
                    case 2:
                        activity.mAddressBox.addButtons(astring[1], astring[0]);
                        activity.mAddressBox.setState(0);
                        break;
                    case 3:
                        activity.mAddressBox.addButtons(astring[1], astring[0]);
                        activity.mAddressBox.setState(0);
                        activity.mAddressBox.endAddRecipients();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
