/*
 * Receives the user configuration fetch result and only logs on code 1; every other code and the
 * whole bundle are ignored.
 */
package com.baidu.netdisk.ui.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.Logger;

public class GetUserConfReceiver extends ResultReceiver {

    public GetUserConfReceiver() {
        super(new Handler());
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                Logger.v("MyNetdiskActivity", "getUserConf back");
                break;
        }
    }

}
