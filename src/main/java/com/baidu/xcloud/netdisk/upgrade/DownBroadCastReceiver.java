/*
 * Receives download progress and status broadcasts and forwards them to a DownloadCallBack through
 * one shared receiver instance.
 */
package com.baidu.xcloud.netdisk.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.clientupdate.download.Download;

public class DownBroadCastReceiver extends BroadcastReceiver
{
    private DownloadCallBack callback = null;
    private static DownBroadCastReceiver instanse = null;

    private DownBroadCastReceiver(DownloadCallBack callback)
    {
        this.callback = callback;
    }

    /**
     * The callback is fixed by the first call: after getInstance(a), getInstance(b) returns the
     * same receiver, which still calls a until unregister clears the instance.
     */
    public static DownBroadCastReceiver getInstance(DownloadCallBack callback){
        if (instanse == null){
            instanse = new DownBroadCastReceiver(callback);
        }
        return instanse;
    }

    public static void unregister(Context context){
        if (context != null && instanse != null){
            // Clearing the instance after unregistering lets the next getInstance build a fresh
            // receiver with a new callback.
            context.unregisterReceiver(instanse);
            instanse = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("com.baidu.clientupdate.download.PROGRESS_CHANGE".equals(intent.getAction()))
        {
            // A missing progress extra is reported as 0.
            int progress = intent.getIntExtra("progress", 0);
            if (callback != null){
                callback.onProgressChanged(progress);
            }
        }
        else if ("com.baidu.clientupdate.download.STATUS_CHANGE".equals(intent
            .getAction()))
        {
            Download download = (Download) intent
                .getSerializableExtra("download");
            if (callback != null){
                callback.onStatusChanged(download);
            }
        }
    }

}
