/*
 * Relays the outcome of a file delete request to the image pager footer's listener. Result code 1
 * reports success, code 2 reports failure, and any other code is only logged.
 */
package com.baidu.netdisk.ui.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.Logger;

class DeleteFileResultReceiver extends ResultReceiver {

    final ImagePagerFooterToolBarFragment fragment;

    DeleteFileResultReceiver(ImagePagerFooterToolBarFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Logger.info("ImagePagerFooterToolBarFragment", "DelFile::onReceiveResult:::resultData:" + resultData + ":resultCode:" + resultCode);
        super.onReceiveResult(resultCode, resultData);
        // Codes other than 1 and 2 fall through without notifying the listener, so the pager hears
        // nothing for them.
        switch (resultCode) {
            case 1:
                fragment.mListener.onDeleteFileResult(true);
                break;
            case 2:
                fragment.mListener.onDeleteFileResult(false);
                break;
            default:
                break;
        }
    }
}
