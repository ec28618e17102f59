/*
 * Logs each message id for ContactsPickActivity and finishes the activity on message 200 or 201;
 * every other message is ignored without calling the base handler.
 */
package com.baidu.netdisk.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisk.util.Logger;

class ContactsPickHandler extends Handler {
    final ContactsPickActivity activity;

    ContactsPickHandler(ContactsPickActivity contactspickactivity) {
        activity = contactspickactivity;
    }

    public void handleMessage(Message message) {
        Logger.verbose("ContactsPickActivity", (new StringBuilder()).append("contact pick msg id ").append(message.what).toString());
        switch (message.what) {
            case 200:
            case 201:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
