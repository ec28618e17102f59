/*
 * Receives the free-quota result. On code 1 with a true boolean it sets the login-guide flag on a
 * background thread through ShowLoginGuideTask. A missing boolean reads as false, so nothing runs,
 * and other codes are ignored.
 */
package com.baidu.netdisk.ui.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class QueryFreeQuotaResultReceiver extends ResultReceiver {

    QueryFreeQuotaResultReceiver() {
        super(new Handler());
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                boolean isQuotaEnough = resultData.getBoolean("com.baidu.netdisk.EXTRA_RESULT");
                if (isQuotaEnough) {
                    Thread thread = new Thread(new ShowLoginGuideTask(QueryFreeQuotaResultReceiver.this));
                    // The thread gets minimum priority so the config write yields to other work.
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.start();
                }
                break;

        }
    }

}
