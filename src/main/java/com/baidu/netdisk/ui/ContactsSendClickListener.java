/*
 * Forwards a click on the send view to onButtonSend of the contacts activity, passing the clicked
 * view along.
 */
package com.baidu.netdisk.ui;

import android.view.View;

final class ContactsSendClickListener implements android.view.View.OnClickListener {
    final ContactsPickActivity activity;

    ContactsSendClickListener(ContactsPickActivity contactspickactivity) {
        activity = contactspickactivity;
    }

    public void onClick(View view) {
        activity.onButtonSend(view);
    }
}
