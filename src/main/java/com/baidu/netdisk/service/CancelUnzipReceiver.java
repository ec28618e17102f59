/*
 * Broadcast receiver that asks the file system service to stop an in-progress unzip by raising the
 * service's shared cancelRequested flag.
 */
package com.baidu.netdisk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.util.Logger;

class CancelUnzipReceiver extends BroadcastReceiver {

    final FileSystemService service;

    CancelUnzipReceiver(FileSystemService service) {
        super();
        this.service = service;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are ignored, so every delivery sets the flag, and nothing here
        // clears it again.
        service.cancelRequested = true;
        Logger.debug("FileSystemService", "收到取消云解压消息");
    }

}
