/*
 * Handles the reply to a relationship query for NetdiskFollowView and passes the integer found
 * under the EXTRA_RESULT key to setRelationshipStyle, which updates the follow buttons.
 * AddFollowResultReceiver starts this query after a follow succeeds.
 */
package com.baidu.netdisk.personalpage.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class NetdiskFollowView$CheckRelationResultReceiver extends ResultReceiver {

    final NetdiskFollowView view;

    NetdiskFollowView$CheckRelationResultReceiver(NetdiskFollowView view, Handler handler) {
        super(handler);
        this.view = view;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Only result code 1 changes the style. Other codes, and relationship values outside the
        // known constants, leave the current buttons as they are.
        if (resultCode == 1) {
            int relationship = resultData
                    .getInt("com.baidu.netdisk.personalpage.EXTRA_RESULT");
            view.setRelationshipStyle(relationship);
        }
    }
}
