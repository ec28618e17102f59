/*
 * Turns the answer to a delete request from VideoPlayerActivity.sendRequestDelFile into UI action.
 * Result code 1 closes the player and then broadcasts message 1090 with no payload, code 2 shows
 * the delete-failed toast, and any other code is only logged. The callback runs on the thread of
 * the handler passed to the constructor.
 */
package com.baidu.netdisk.plugin.videoplayer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.util.HandlerBroadcaster;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class DelFileResultReceiver extends ResultReceiver {

    DelFileResultReceiver(VideoPlayerActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    final VideoPlayerActivity activity;

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Logger.verbose(VideoPlayerActivity.TAG, "DelFile::onReceiveResult:::resultData:" + resultData + ":resultCode:"
                + resultCode);
        super.onReceiveResult(resultCode, resultData);
        switch (resultCode) {
            case 1:
                // finish() comes before the broadcast, so listeners of 1090 are told while the
                // player is already closing.
                activity.finish();
                HandlerBroadcaster.broadcastMessageWithBundle(1090, 0, 0, null, null);
                break;
            case 2:
                ToastUtils.showToast(activity, R.string.file_delete_failed);
                break;
            default:
                break;
        }
    }
}
