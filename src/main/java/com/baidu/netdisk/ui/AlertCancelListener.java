/*
 * Finishes the AlertActivity when its dialog is cancelled, so the activity does not stay open
 * without it.
 */
package com.baidu.netdisk.ui;

import android.content.DialogInterface;

final class AlertCancelListener implements android.content.DialogInterface.OnCancelListener {
    final AlertActivity owner;

    AlertCancelListener(AlertActivity alertactivity) {
        owner = alertactivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        owner.finish();
    }
}
