/*
 * Starts contact picking by calling onButtonPickContacts on the activity when the bound button is
 * clicked.
 */
package com.baidu.netdisk.ui;

import android.view.View;

final class ContactsPickClickListener implements android.view.View.OnClickListener {
    final ContactsPickActivity activity;

    ContactsPickClickListener(ContactsPickActivity contactspickactivity) {
        activity = contactspickactivity;
    }

    public void onClick(View view) {
        activity.onButtonPickContacts();
    }
}
